/*
 * Binds Item rows into a RecyclerView using two layouts, big header rows and small content rows,
 * and keeps two per-position flag sets: selected and cleaned. Callers set flags by position.
 * convert reads them the next time a row is bound, showing the selection overlay and colouring the
 * title pink when cleaned and black otherwise. getSelectedItem and getCleanedSelectedItem turn the
 * flags back into Item lists.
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

public class qq_cache_adapter extends BaseMultiItemQuickAdapter<Item, BaseViewHolder> {

    /**
     * Keyed by adapter position, not by Item, so inserting or removing rows shifts which item each
     * flag belongs to.
     */
    private SparseBooleanArray mSelectedPositions; // 已选文件(位置)
    private SparseBooleanArray mCleanedPositions; // 已清除文件(位置)

    public qq_cache_adapter(List<Item> data) {
        super(data);
        mSelectedPositions = new SparseBooleanArray();
        mCleanedPositions = new SparseBooleanArray();
        // An Item's getItemType picks one of these two layouts, so items should use BIG or SMALL.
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

                // Only SMALL rows read the flags. Each branch sets the overlay and colour
                // explicitly because a recycled view keeps whatever the previous row left on it.
                if (isItemChecked(helper.getLayoutPosition())) {
                    helper.setVisible(R.id.selected_overlay, true);
                } else {
                    helper.setVisible(R.id.selected_overlay, false);
                }

                if (isItemCleanedChecked(helper.getLayoutPosition())) {
                    helper.setTextColor(R.id.title, App.getContext().getResources().getColor(R.color.pink));
                } else {
                    helper.setTextColor(R.id.title, App.getContext().getResources().getColor(R.color.black));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Swaps in a new empty map rather than clearing the old one, so a map fetched earlier from
     * getSelectedIds keeps its old entries.
     */
    public void updateDataSet(ArrayList<String> strings) {
        this.mSelectedPositions = new SparseBooleanArray();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedPositions;
    }

    public ArrayList<Item> getSelectedItem(){
        ArrayList<Item> selectList = new ArrayList<>();
        // Collects the Item at each flagged position in position order; for example, flags at 1
        // and 4 give [item 1, item 4].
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
        // SparseBooleanArray.get returns false for a position never set, so unset rows count as
        // unselected.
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

    /**
     * Clears the current cleaned map in place, so references returned by getCleanedSelectedIds see
     * it emptied.
     */
    public void clearAllCleanedItem() {
        mCleanedPositions.clear();
    }
}
