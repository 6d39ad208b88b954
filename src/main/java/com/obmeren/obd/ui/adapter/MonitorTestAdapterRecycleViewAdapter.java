/*
 * Shows a mixed list of ECU title rows, category title rows and information cards in a
 * RecyclerView, choosing each row's view type from the runtime class of its item. The item list,
 * the category-to-title-position map and initTitlePositionDictionary come from the base class. The
 * constructor and resetItems rebuild that map from a full list, and binding also records title
 * positions as rows are shown. clear and resetItems end with notifyDataSetChanged, so every
 * visible row is rebound.
 */
package com.obmeren.obd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardInformationModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.TitleModel;
import com.obmeren.obd.model.base.holder.InformationViewHolder;
import com.obmeren.obd.model.base.holder.TitleViewHolder;
import com.obmeren.obd.model.monitorstatus.TitleEcuModel;
import com.obmeren.obd.model.monitorstatus.TitleEcuViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MonitorTestAdapterRecycleViewAdapter extends BaseSortedCategoryAdapter {

    /**
     * Empties both the title-position map and the items, so no category keeps pointing at a
     * position that is gone.
     */
    public void clear() {
        titlePosition.clear();
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order, so an item that matches more than one class gets the first
        // type that fits. An item of none of these classes gets -1.
        if (items.get(position) instanceof TitleEcuModel) {
            return TYPE_ITEM_ECU_TITLE;
        } else if (items.get(position) instanceof TitleModel) {
            return TYPE_ITEM_TITLE;
        } else if (items.get(position) instanceof CardInformationModel) {
            return TYPE_ITEM_INFORMATION;
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull
    final RecyclerView.ViewHolder holder, final int position) {

        // Each time a title row is bound, its category is mapped to its current position; for
        // example, a title of category X bound at position 5 stores X to 5 and replaces any older
        // entry for X.
        if (items.get(position).isTitle()) {
            titlePosition.put(items.get(position).getCategory(), position);
        }

        // Switches on the type the holder was created with, so each cast below matches the holder
        // class made for that type in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case TYPE_ITEM_ECU_TITLE:
                TitleEcuModel titleEcuModel = (TitleEcuModel) items.get(position);
                ((TitleEcuViewHolder) holder).bindData(titleEcuModel);
                break;
            case TYPE_ITEM_TITLE:
                TitleModel titleModel = (TitleModel) items.get(position);
                ((TitleViewHolder) holder).bindData(titleModel);
                break;
            case TYPE_ITEM_INFORMATION:
                CardInformationModel cardInformationModel = (CardInformationModel) items.get(position);
                ((InformationViewHolder) holder).bindData(cardInformationModel);
                break;
        }
    }

    public void resetItems(List<BaseCategoryModel> items) {
        this.items.clear();
        // The adapter keeps its own copy, so later edits to the caller's list do not change the
        // rows shown.
        this.items = new ArrayList<>(items);
        // The title map is rebuilt from the new list before the redraw.
        initTitlePositionDictionary(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull
    ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view;

        Context context = parent.getContext();

        switch (viewType) {
            case TYPE_ITEM_ECU_TITLE:
                view = LayoutInflater.from(context).inflate(R.layout.item_ecu_title, parent, false);
                holder = new TitleEcuViewHolder(view);
                break;
            case TYPE_ITEM_TITLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_base_title, parent, false);
                holder = new TitleViewHolder(context, view);
                break;
            case TYPE_ITEM_INFORMATION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);
                holder = new InformationViewHolder(context, view);
                break;
        }

        return holder;
    }

    /**
     * getItemViewType and onCreateViewHolder share these values, so each must stay distinct.
     */
    private final int TYPE_ITEM_ECU_TITLE = 1;
    private final int TYPE_ITEM_TITLE = 2;
    private final int TYPE_ITEM_INFORMATION = 3;

    /**
     * The base class takes the list first; the title map is then built from that same list.
     */
    public MonitorTestAdapterRecycleViewAdapter(List<BaseCategoryModel> items) {
        super(items);
        initTitlePositionDictionary(items);
    }
}
