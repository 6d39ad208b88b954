/*
 * Builds the DTC information screen from a mixed list of category models, choosing one of six
 * layouts for each row by the model's runtime class. getItemViewType maps the class to a type
 * constant, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts
 * both the model and the holder back to that type before binding. The item list and the
 * category-to-position map titlePosition come from BaseSortedCategoryAdapter. The constructor and
 * resetItems seed that map from the list, and binding a title row records its position again.
 * getAdPosition finds the ad row, and clear and resetItems empty or replace the contents and
 * redraw every row.
 */
package com.obmeren.obd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.troubles.dtcinformarion.holder.AdViewHolder;
import com.obmeren.obd.model.troubles.dtcinformarion.holder.BaseDetailsViewHolder;
import com.obmeren.obd.model.troubles.dtcinformarion.holder.CardModeViewHolder;
import com.obmeren.obd.model.troubles.dtcinformarion.holder.DtcInformationViewHolder;
import com.obmeren.obd.model.troubles.dtcinformarion.holder.DtcSharedTitleViewHolder;
import com.obmeren.obd.model.troubles.dtcinformarion.holder.DtcTitleViewHolder;
import com.obmeren.obd.model.troubles.dtcinformarion.holder.InstructionViewHolder;
import com.obmeren.obd.model.troubles.dtcinformarion.model.AdModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardInformationModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardInstructionModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardModeModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.SharedTitleModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.TitleModel;

import java.util.ArrayList;
import java.util.List;

public class TroubleRecyclerViewAdapter extends BaseSortedCategoryAdapter {

    private final Context context;
    /**
     * The ad container uses 0, the same value getItemViewType returns when no other model class
     * matches, so any unmatched model, AdModel included, is shown as an ad row.
     */
    private final int TYPE_ITEM_AD_CONTAINER = 0;
    private final int TYPE_ITEM_TITLE = 1;
    private final int TYPE_ITEM_SHARED_TITLE = 2;
    private final int TYPE_ITEM_INFORMATION = 3;
    private final int TYPE_ITEM_INSTRUCTION = 4;
    private final int TYPE_ITEM_MODE = 5;

    public TroubleRecyclerViewAdapter(Context context, List<BaseCategoryModel> items) {
        super(items);

        this.context = context;
        // Runs after super so the inherited items list is in place before titles are indexed.
        initTitlePositionDictionary(items);
    }

    public void clear() {
        // Both the title index and the list are emptied, so no category is left pointing at a row
        // that no longer exists.
        titlePosition.clear();
        items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Returns the index of the first AdModel, or -1 when the list is null or holds none; for
     * example, items [Title, Ad, Info] give 1.
     */
    public int getAdPosition() {
        int i = -1;
        if (items != null) {
            for ( int j = 0; j < items.size(); ++j) {
                BaseCategoryModel baseCategoryModel = items.get(j);
                if (baseCategoryModel instanceof AdModel) {
                    i = j;
                    return i;
                }
            }
        }
        return i;
    }

    @Override
    public int getItemCount() {
        if(items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The checks run in this order and the first match wins, so a model that belongs to more
        // than one of these classes takes the earlier type.
        if( items.get(position) instanceof TitleModel) {
            return TYPE_ITEM_TITLE;
        } else if( items.get(position) instanceof SharedTitleModel) {
            return TYPE_ITEM_SHARED_TITLE;
        } else if( items.get(position) instanceof CardInformationModel) {
            return TYPE_ITEM_INFORMATION;
        } else if( items.get(position) instanceof CardInstructionModel) {
            return TYPE_ITEM_INSTRUCTION;
        } else if( items.get(position) instanceof CardModeModel) {
            return TYPE_ITEM_MODE;
        }
        // Anything not matched above falls through to the ad container type.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The switch has a case for every type getItemViewType can return, so for those values the
        // holder is always set; any other viewType returns null.
        BaseDetailsViewHolder baseDetailsViewHolder = null;
        switch (viewType) {
            case TYPE_ITEM_AD_CONTAINER:
                View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_ad_container, parent, false);
                baseDetailsViewHolder = new AdViewHolder(context, adView);
                break;
            case TYPE_ITEM_TITLE:
                View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_base_title, parent, false);
                baseDetailsViewHolder = new DtcTitleViewHolder(context, titleView);
                break;
            case TYPE_ITEM_SHARED_TITLE:
                View sheredTitleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dtc_shared_title, parent, false);
                baseDetailsViewHolder = new DtcSharedTitleViewHolder(context, sheredTitleView);
                break;
            case TYPE_ITEM_INFORMATION:
                View infoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dtc_container, parent, false);
                baseDetailsViewHolder = new DtcInformationViewHolder(context, infoView);
                break;
            case TYPE_ITEM_INSTRUCTION:
                View insView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_instruction_container, parent, false);
                baseDetailsViewHolder = new InstructionViewHolder(context, insView);
                break;
            case TYPE_ITEM_MODE:
                View modeView = LayoutInflater.from(parent.getContext()).inflate( R.layout.item_mode_dtc, parent, false);
                baseDetailsViewHolder = new CardModeViewHolder(context, modeView);
                break;
        }

        return baseDetailsViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each time a title row is bound, its category is mapped to its current position, so the
        // inherited index follows the rows as they are bound.
        if( items.get(position).isTitle()){
            titlePosition.put(items.get(position).getCategory(), position);
        }
        // The holder's view type drives the casts; it was set from getItemViewType for the same
        // position, so the model class matches the holder class.
        switch (holder.getItemViewType()) {
            case TYPE_ITEM_AD_CONTAINER:
                // Reached by models outside the five other classes, so the cast holds when those
                // are AdModel.
                AdModel adModel = (AdModel)items.get(position);
                ((AdViewHolder)holder).bindData(adModel);
                break;
            case TYPE_ITEM_TITLE:
                TitleModel titleModel = (TitleModel)items.get(position);
                ((DtcTitleViewHolder)holder).bindData(titleModel);
                break;
            case TYPE_ITEM_SHARED_TITLE:
                SharedTitleModel sharedTitleModel = (SharedTitleModel)items.get(position);
                ((DtcSharedTitleViewHolder)holder).bindData(sharedTitleModel);
                break;
            case TYPE_ITEM_INFORMATION:
                CardInformationModel cardModel = (CardInformationModel)items.get(position);
                ((DtcInformationViewHolder)holder).bindData(cardModel);
                break;
            case TYPE_ITEM_INSTRUCTION:
                CardInstructionModel cardInstructionModel = (CardInstructionModel)items.get(position);
                ((InstructionViewHolder)holder).bindData(cardInstructionModel);
                break;
            case TYPE_ITEM_MODE:
                CardModeModel modeModel = (CardModeModel)items.get(position);
                ((CardModeViewHolder)holder).bindData(modeModel);
                break;

        }
    }
    public void resetItems(List<BaseCategoryModel> newItems) {
        // The old list is emptied, then the field points at a fresh copy of newItems, so later
        // changes to newItems do not reach the adapter.
        items.clear();
        items = new ArrayList<>(newItems);
        // Rebuilds the title index from the new list before the redraw, so the positions match the
        // rows about to be shown.
        initTitlePositionDictionary(newItems);

        notifyDataSetChanged();
    }
}
