/*
 * Shows Item objects in a RecyclerView with two row layouts, big for headers and small for
 * content. Two SparseBooleanArray maps record, per position, whether a row is selected and whether
 * it has been cleaned. Flags are written by position through the setters and only show up when
 * convert binds the row again, where they drive an overlay and a red or blue title. The item
 * getters scan every position and gather the flagged Items in order.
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

public class qq_rootclean_adapter extends BaseMultiItemQuickAdapter<Item, BaseViewHolder> {

    /**
     * Position-keyed like its sibling map, so any structural change to the data list means the
     * flags must be rebuilt.
     */
    private SparseBooleanArray mSelectedPositions; // 已选文件(位置)
    private SparseBooleanArray mCleanedPositions; // 已清除文件(位置)

    public qq_rootclean_adapter(List<Item> data) {
        super(data);
        mSelectedPositions = new SparseBooleanArray();
        mCleanedPositions = new SparseBooleanArray();
        // Maps BIG and SMALL to their layouts; an Item's getItemType decides which layout and
        // which convert branch it gets.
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

                // Flags take effect only in SMALL rows; both outcomes are set every time so a
                // reused view does not keep stale state.
                if (isItemChecked(helper.getLayoutPosition())) {
                    helper.setVisible(R.id.selected_overlay, true);
                } else {
                    helper.setVisible(R.id.selected_overlay, false);
                }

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
        // Assigns a fresh empty map; earlier references from getSelectedIds still hold the old
        // flags.
        this.mSelectedPositions = new SparseBooleanArray();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedPositions;
    }

    public ArrayList<Item> getSelectedItem(){
        ArrayList<Item> selectList = new ArrayList<>();
        // Gathers Items whose position is flagged, in ascending position; flags at 0 and 2 yield
        // [item 0, item 2].
        for(int i = 0; i < getItemCount(); i++)
        {
            if(isItemChecked(i)==true){
                selectList.add(getData().get(i));
            }
        }
        return  selectList;
    }

    public void setItemChecked(int position, boolean isChecked) {
        // Storing false keeps an entry in the map, but it reads the same as an unset position.
        mSelectedPositions.put(position, isChecked);
    }

    public boolean isItemChecked(int position) {
        // An unset key reads as false, so only positions explicitly set true count as selected.
        return mSelectedPositions.get(position);
    }

    public void clearAllItemChecked() {
        mSelectedPositions.clear();
    }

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
        // Empties the existing cleaned map in place, unlike updateCleanedDataSet, which swaps in a
        // new instance.
        mCleanedPositions.clear();
    }
}
