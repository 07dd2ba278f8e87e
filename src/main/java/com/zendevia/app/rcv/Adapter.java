package com.zendevia.app.rcv;

import android.util.SparseBooleanArray;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendevia.app.R;
import com.zendevia.app.data.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds Item rows in two layouts by view type: 1 is the big card, 2 the small card.
 */
public class Adapter extends BaseMultiItemQuickAdapter<Item, BaseViewHolder> {

    /**
     * Keyed by adapter position, not by item, so adding or removing rows shifts which item a
     * stored flag refers to.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

//构造
    public  Adapter(List<Item> data)
    {
        super(data);
        addItemType(Item.BIG, R.layout.list_item_card_big);
        addItemType(Item.SMALL, R.layout.list_item_card_small);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Item item) {
        switch (helper.getItemViewType()) {
            case Item.BIG:
                helper.setText(R.id.title, item.getTitle())
                        .setText(R.id.sub_title,item.getSubTitle());
                break;
            case Item.SMALL:
                helper.setText(R.id.title, item.getTitle())
                        .setText(R.id.sub_title,item.getSubTitle());
                // Small cards set the overlay both ways because view holders are recycled and
                // would otherwise keep the previous row's overlay. Big cards never show it.
                if (isItemChecked(helper.getLayoutPosition())) {
                    helper.setVisible(R.id.selected_overlay,true);
                } else {
                    helper.setVisible(R.id.selected_overlay,false);
                }
                break;

            default:
                break;
        }
    }



    public void updateDataSet(ArrayList<String> strings) {
        mSelectedPositions = new SparseBooleanArray();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedPositions;
    }

    public ArrayList<Item> getSelectedItem()
    {
        ArrayList<Item> selectList = new ArrayList<>();
        // Walks positions in order, so the result keeps display order.
        for (int i = 0; i < getItemCount(); i++) {
            if (isItemChecked(i)) { selectList.add(getData().get(i)); }
        }
        return selectList;
    }



    public void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }

    public boolean isItemChecked(int position) {
        // A position that was never set reads as false.
        return mSelectedPositions.get(position);
    }

    public void clearAllItemChecked() {
        mSelectedPositions.clear();
    }

}
