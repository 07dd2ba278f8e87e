/*
 * Adapts a list of Item objects to a RecyclerView using a big layout for header rows and a small
 * layout for content rows. It tracks which positions are selected and which are cleaned in two
 * SparseBooleanArray maps. Callers update these flags by position, and convert applies them when a
 * row is bound: an overlay for selection and a red or blue title for cleaned state. The list
 * getters walk all positions and return the flagged Items.
 */
package com.zendevia.app.adapters;

import android.util.SparseBooleanArray;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendevia.app.App;
import com.zendevia.app.R;
import com.zendevia.app.data.Item;

import java.util.ArrayList;
import java.util.List;

public class qq_clean_adapter extends BaseMultiItemQuickAdapter<Item, BaseViewHolder> {

    /**
     * Both maps use the row position as key, so they describe rows rather than particular Items
     * and go stale if the list is reordered.
     */
    private SparseBooleanArray mSelectedPositions; // 已选文件(位置)
    private SparseBooleanArray mCleanedPositions; // 已清除文件(位置)

    public qq_clean_adapter(List<Item> data) {
        super(data);
        mSelectedPositions = new SparseBooleanArray();
        mCleanedPositions = new SparseBooleanArray();
        // These registrations tie each item type to a layout; convert handles only these same two
        // types.
        addItemType(Item.BIG, R.layout.list_item_card_big);
        addItemType(Item.SMALL, R.layout.list_item_card_small);
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        switch (helper.getItemViewType()) {
            case Item.BIG:
                helper.setText(R.id.title, item.getTitle())
                        .setText(R.id.sub_title, item.getSubTitle());

                break;
            case Item.SMALL:
                helper.setText(R.id.title, item.getTitle())
                        .setText(R.id.sub_title, item.getSubTitle());

                // Setting visibility and colour in both branches matters because the holder may be
                // recycled from a row with different flags.
                if (isItemChecked(helper.getLayoutPosition())) {
                    helper.setVisible(R.id.selected_overlay, true);
                } else {
                    helper.setVisible(R.id.selected_overlay, false);
                }

                // Red marks a cleaned row and blue marks any other, applied to the title only.
                if (isItemCleanedChecked(helper.getLayoutPosition())) {
                    helper.setTextColor(R.id.title, App.getContext().getResources().getColor(R.color.md_red));
                } else {
                    helper.setTextColor(R.id.title, App.getContext().getResources().getColor(R.color.blue));
                }

                break;
            default:
                break;
        }
    }

    public void updateDataSet(ArrayList<String> strings) {
        // Replaces the selection map with a new empty instance, leaving any map fetched earlier
        // from getSelectedIds unchanged.
        this.mSelectedPositions = new SparseBooleanArray();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedPositions;
    }

    public ArrayList<Item> getSelectedItem(){
        ArrayList<Item> selectList = new ArrayList<>();
        // Checks each position from 0 up to getItemCount() and adds the matching Item from
        // getData(), keeping the list order.
        for(int i = 0; i < getItemCount(); i++)
        {
            if(isItemChecked(i)==true){
                selectList.add(getData().get(i));
            }
        }
        return  selectList;
    }

    public void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }

    public boolean isItemChecked(int position) {
        // Returns false for any position that was never put, as SparseBooleanArray.get does by
        // default.
        return mSelectedPositions.get(position);
    }

    public void clearAllItemChecked() {
        mSelectedPositions.clear();
    }

    /**
     * Like updateDataSet, but for the cleaned map: a fresh instance replaces the current one.
     */
    public void updateCleanedDataSet(ArrayList<String> strings) {
        this.mCleanedPositions = new SparseBooleanArray();
    }

    public SparseBooleanArray getCleanedSelectedIds() {
        return mCleanedPositions;
    }

    public ArrayList<Item> getCleanedSelectedItem(){
        ArrayList<Item> CleanedselectList = new ArrayList<>();
        for(int i = 0; i < getItemCount(); i++)
        {
            if(isItemCleanedChecked(i)==true){
                CleanedselectList.add(getData().get(i));
            }
        }
        return  CleanedselectList;
    }

    public void setItemCleaned(int position, boolean isChecked) {
        mCleanedPositions.put(position, isChecked);
    }

    public boolean isItemCleanedChecked(int position) {
        return mCleanedPositions.get(position);
    }

    public void clearAllCleanedItem() {
        mCleanedPositions.clear();
    }
}
