/*
 * Shows freeze frame data as a sorted category list built on BaseSortedCategoryAdapter. The class
 * of each row's model picks one of three view types: configuration, information, or an invisible
 * category placeholder backed by an empty View. Binding a title row also writes that row's real
 * position into the inherited titlePosition map. clear and resetItems replace the content and then
 * empty or rebuild the map before a full refresh.
 */
package com.obmeren.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.freezeframe.FreezeFrameConfigurationModel;
import com.obmeren.obd.model.freezeframe.FreezeFrameConfigurationViewHolder;
import com.obmeren.obd.model.freezeframe.InvisibleCategoryViewHolder;
import com.obmeren.obd.model.freezeframe.InvisibleModel;
import com.obmeren.obd.model.troubles.dtcinformarion.holder.BaseDetailsViewHolder;
import com.obmeren.obd.model.troubles.dtcinformarion.holder.DtcInformationViewHolder;
import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardInformationModel;

import java.util.ArrayList;
import java.util.List;

public class FreezeFrameRecycleViewAdapter extends BaseSortedCategoryAdapter {

    public FreezeFrameRecycleViewAdapter(List<BaseCategoryModel> items) {
        super(items);
        initTitlePositionDictionary(items);
    }

    private final int TYPE_ITEM_CONFIGURATION = 1;
    private final int TYPE_ITEM_INFORMATION = 2;
    private final int TYPE_ITEM_INVISIBLE_CATEGORY = 3;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // A view type other than the three cases, such as the -1 returned for an unknown model
        // class, leaves this null.
        BaseDetailsViewHolder holder = null;
        Context context = viewGroup.getContext();

        switch (viewType) {
            case TYPE_ITEM_CONFIGURATION:
                View layoutCongig = LayoutInflater.from(context).inflate(R.layout.item_freeze_frame_configuration, viewGroup, false);
                holder = new FreezeFrameConfigurationViewHolder(layoutCongig);
                break;
            case TYPE_ITEM_INFORMATION:
                View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main, viewGroup, false);
                holder = new DtcInformationViewHolder(context, layout);
                break;

            case TYPE_ITEM_INVISIBLE_CATEGORY:
                // The placeholder is a bare View with no content and is never bound below, so
                // category titles take up a row without showing anything.
                View layoutInvisibleItem = new View(context);
                holder = new InvisibleCategoryViewHolder(layoutInvisibleItem);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseCategoryModel item = items.get(position);
        if (item.isTitle()) {
            // Unlike the initial build, this overwrites an existing entry, so when a category has
            // several title rows, the last one bound wins.
            titlePosition.put(items.get(position).getCategory(), position);
        }

        // Invisible rows have no case here and receive no data.
        switch (viewHolder.getItemViewType()) {
            case TYPE_ITEM_CONFIGURATION:
                FreezeFrameConfigurationModel item1 = (FreezeFrameConfigurationModel) items.get(position);
                ((FreezeFrameConfigurationViewHolder) viewHolder).bindData(item1);
                break;
            case TYPE_ITEM_INFORMATION:
                CardInformationModel item2 =  (CardInformationModel) items.get(position);
                ((DtcInformationViewHolder) viewHolder).bindData(item2);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Stays -1 for a model that matches none of the three classes.
        int result = -1;
        if (items.get(position) instanceof InvisibleModel) {
            result = TYPE_ITEM_INVISIBLE_CATEGORY;
        } else if (items.get(position) instanceof FreezeFrameConfigurationModel) {
            result = TYPE_ITEM_CONFIGURATION;
        } else if (items.get(position) instanceof CardInformationModel) {
            result = TYPE_ITEM_INFORMATION;
        }

        return result;
    }

    @Override
    public int getItemCount() {
        int result = 0;
        // Counts zero rows when no list is set.
        if (items != null) {
            result = items.size();
        }
        return result;
    }

    public void clear() {
        titlePosition.clear();
        items.clear();
        notifyDataSetChanged();
    }

    public void resetItems(List<BaseCategoryModel> items) {
        // Empties the old list object, then stores a fresh copy of the argument, so later inserts
        // leave the caller's list untouched; the map is built from the argument, which has the
        // same order as the copy.
        this.items.clear();
        this.items = new ArrayList<>(items);
        initTitlePositionDictionary(items);
        notifyDataSetChanged();
    }

}
