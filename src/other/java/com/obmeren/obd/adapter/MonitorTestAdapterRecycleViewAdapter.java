/*
 * Shows a flat, pre-sorted list of category models in a RecyclerView with three row kinds: ECU
 * titles, category titles and information cards. getItemViewType picks the kind from the model's
 * class. onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts
 * both model and holder to that kind. The inherited title position map is built from the list at
 * construction and in resetItems, and is refreshed for each title as it is bound.
 */
package com.obmeren.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.monitorstatus.TitleEcuModel;
import com.obmeren.obd.model.monitorstatus.TitleEcuViewHolder;
import com.obmeren.obd.model.troubles.dtcinformarion.holder.BaseDetailsViewHolder;
import com.obmeren.obd.model.troubles.dtcinformarion.holder.DtcInformationViewHolder;
import com.obmeren.obd.model.troubles.dtcinformarion.holder.DtcTitleViewHolder;
import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardInformationModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.TitleModel;

import java.util.ArrayList;
import java.util.List;

public class MonitorTestAdapterRecycleViewAdapter extends BaseSortedCategoryAdapter {

    /**
     * These view types tie getItemViewType to the holder choice in onCreateViewHolder and the
     * casts in onBindViewHolder. All three must stay in step.
     */
    private final int TYPE_ITEM_ECU_TITLE = 1;
    private final int TYPE_ITEM_TITLE = 2;
    private final int TYPE_ITEM_INFORMATION = 3;

    public MonitorTestAdapterRecycleViewAdapter(List<BaseCategoryModel> sortedCategoryModelList) {
        super(sortedCategoryModelList);
        initTitlePositionDictionary(sortedCategoryModelList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType outside the three cases, such as the -1 that getItemViewType
        // returns for an unrecognised model.
        BaseDetailsViewHolder viewHolder = null;

        final Context context = parent.getContext();
        switch (viewType) {
            case TYPE_ITEM_ECU_TITLE:
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.item_ecu_title, parent, false);
                viewHolder = new TitleEcuViewHolder(view);
                break;
            case TYPE_ITEM_TITLE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_base_title, parent, false);
                viewHolder = new DtcTitleViewHolder(context, view);
                break;
            case TYPE_ITEM_INFORMATION:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_main, parent, false);
                viewHolder = new DtcInformationViewHolder(context, view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each title records the position it was last bound at, keyed by its category. The map
        // therefore follows what is actually displayed.
        if(items.get(position).isTitle()) {
            titlePosition.put(items.get(position).getCategory(), position);
        }

        TitleEcuModel titleEcuModel;
        TitleModel titleModel;
        CardInformationModel cardInformationModel;

        // The casts hold because the holder type was chosen by getItemViewType from the same model
        // class at this position.
        switch (holder.getItemViewType()) {
            case TYPE_ITEM_ECU_TITLE:
                titleEcuModel = (TitleEcuModel) items.get(position);
                ((TitleEcuViewHolder) holder).bindData(titleEcuModel);
                break;
            case TYPE_ITEM_TITLE:
                titleModel = (TitleModel) items.get(position);
                ((DtcTitleViewHolder) holder).bindData(titleModel);
                break;
            case TYPE_ITEM_INFORMATION:
                cardInformationModel = (CardInformationModel) items.get(position);
                ((DtcInformationViewHolder) holder).bindData(cardInformationModel);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = -1;

        // TitleEcuModel is tested before TitleModel, so a model matching both is shown as an ECU
        // title. A model matching none keeps -1.
        if (items.get(position) instanceof TitleEcuModel) {
            type = TYPE_ITEM_ECU_TITLE;
        } else if (items.get(position) instanceof TitleModel) {
            type = TYPE_ITEM_TITLE;
        } else if (items.get(position) instanceof CardInformationModel) {
            type = TYPE_ITEM_INFORMATION;
        }

        return type;
    }

    @Override
    public int getItemCount() {
        // A null item list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    public void clear(){
        // The title map is emptied together with the items, so no stale category positions survive
        // a clear.
        titlePosition.clear();
        items.clear();
        notifyDataSetChanged();
    }

    public void resetItems(List<BaseCategoryModel> sortedCategoryModelList) {
        items.clear();
        // Copies the caller's list into a new ArrayList, so later changes to that list do not
        // alter the rows. Title positions are then rebuilt from the new contents.
        this.items = new ArrayList<>(sortedCategoryModelList);
        initTitlePositionDictionary(sortedCategoryModelList);
        notifyDataSetChanged();
    }
}
