/*
 * Extends a library item-list adapter with category header rows. Any model that is an
 * ItemBluetoothCategoryModelWrapper gets view type 1 and is inflated from the layout resource
 * passed to the constructor. Every other row reports view type 0 and is created and bound by the
 * parent class.
 */
package com.obmeren.obd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvetor.language.differenctchoicelist.adapter.ItemsRecyclerViewAdapter;
import com.alvetor.language.differenctchoicelist.listbuilder.listener.OnItemCallBackListener;
import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;
import com.alvetor.language.differenctchoicelist.model.search.holder.ItemCategoryViewHolder;
import com.obmeren.obd.bluetooth.model.ItemBluetoothCategoryModelWrapper;

import java.util.List;

public class BluetoothItemsAdapter extends ItemsRecyclerViewAdapter {

    /**
     * Layout resource id used only for header rows.
     */
    private int layoutCategoryTitleRes;

    public BluetoothItemsAdapter(int position, List<ItemModel> itemCommandModelList,
                                 int layoutCategoryTitleRes,
                                 OnItemCallBackListener onItemCallBackListener,
                                 List<Integer> descriptionStyles) {
        super(position, itemCommandModelList, onItemCallBackListener, descriptionStyles);
        this.layoutCategoryTitleRes = layoutCategoryTitleRes;
    }

    /**
     * getItemViewType returns 0 for every non-header row, so type 1 is the only value this class
     * handles itself.
     */
    private final int TYPE_ITEM_CATEGORY = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if (viewType == TYPE_ITEM_CATEGORY) {
            View layout = LayoutInflater.from(viewGroup.getContext()).inflate(layoutCategoryTitleRes, viewGroup, false);
            return new ItemCategoryViewHolder(layout);
        } else {
            return super.onCreateViewHolder(viewGroup, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The view type comes from the holder rather than the model, so the cast below matches
        // what onCreateViewHolder built for type 1.
        if (holder.getItemViewType() == TYPE_ITEM_CATEGORY) {
            ItemCategoryViewHolder viewHolder = (ItemCategoryViewHolder) holder;
            viewHolder.setData(itemCommandModelList.get(i));
            // Removes any click listener, so tapping a header row does not act like tapping an
            // item.
            viewHolder.itemView.setOnClickListener(null);
        } else {
            super.onBindViewHolder(holder, i);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (itemCommandModelList.get(position) instanceof ItemBluetoothCategoryModelWrapper) {
            return TYPE_ITEM_CATEGORY;
        } else {
            return 0;
        }
    }
}
