/*
 * Displays a mixed list of trouble-code detail rows: ad containers, titles, shared titles,
 * information cards, instruction cards and mode cards. getItemViewType maps each item's runtime
 * class to an int id. onCreateViewHolder inflates the matching layout and builds the holder.
 * onBindViewHolder casts the item back to its model class and hands it to that holder. The
 * inherited items list and titlePosition map are shared by all of these. titlePosition is built
 * through initTitlePositionDictionary on construction and on resetItems, updated as title rows are
 * bound, and emptied by clear.
 */
package com.obmeren.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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

@SuppressWarnings("unchecked")
public class TroubleRecyclerViewAdapter extends BaseSortedCategoryAdapter {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder, so the three places must agree and each value must stay distinct; 0 is
     * also the fallback for unmatched items.
     */
    private final int TYPE_ITEM_AD_CONTAINER = 0;
    private final int TYPE_ITEM_TITLE = 1;
    private final int TYPE_ITEM_SHARED_TITLE = 2;
    private final int TYPE_ITEM_INFORMATION = 3;
    private final int TYPE_ITEM_INSTRUCTION = 4;
    private final int TYPE_ITEM_MODE = 5;
    /**
     * Context handed to every view holder; inflation itself uses the parent's context instead.
     */
    private final Context context;

    /**
     * The base class receives the list first, then title positions are built from the same list.
     */
    public TroubleRecyclerViewAdapter(Context context, List<BaseCategoryModel> items) {
        super(items);
        this.context = context;
        initTitlePositionDictionary(items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType always comes from getItemViewType, so each case matches one of its constants.
        // Each layout is inflated against parent without attaching, because RecyclerView attaches
        // the row itself.
        BaseDetailsViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case TYPE_ITEM_AD_CONTAINER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_ad_container, parent, false);
                viewHolder = new AdViewHolder(context, view);
                break;
            case TYPE_ITEM_TITLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_base_title, parent, false);
                viewHolder = new DtcTitleViewHolder(context, view);
                break;
            case TYPE_ITEM_SHARED_TITLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dtc_shared_title, parent, false);
                viewHolder = new DtcSharedTitleViewHolder(context, view);
                break;
            case TYPE_ITEM_INFORMATION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dtc_container, parent, false);
                viewHolder = new DtcInformationViewHolder(context, view);
                break;
            case TYPE_ITEM_INSTRUCTION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_instruction_container, parent, false);
                viewHolder = new InstructionViewHolder(context, view);
                break;
            case TYPE_ITEM_MODE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mode_dtc, parent, false);
                viewHolder = new CardModeViewHolder(context, view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding also refreshes the category-to-position entry for title rows, so the last bound
        // position overwrites any earlier one for that category.
        if (items.get(position).isTitle()) {
            titlePosition.put(items.get(position).getCategory(), position);
        }

        // The holder's view type was set from getItemViewType for this position when it was
        // created, which is why each cast below matches the model class tested there.
        switch (holder.getItemViewType()) {
            case TYPE_ITEM_AD_CONTAINER:
                AdModel adModel = (AdModel) items.get(position);
                ((AdViewHolder) holder).bindData(adModel);
                break;
            case TYPE_ITEM_TITLE:
                TitleModel titleModel = (TitleModel) items.get(position);
                ((DtcTitleViewHolder) holder).bindData(titleModel);
                break;
            case TYPE_ITEM_SHARED_TITLE:
                SharedTitleModel sharedTitleModel = (SharedTitleModel) items.get(position);
                ((DtcSharedTitleViewHolder) holder).bindData(sharedTitleModel);
                break;
            case TYPE_ITEM_INFORMATION:
                CardInformationModel card = (CardInformationModel) items.get(position);
                ((DtcInformationViewHolder) holder).bindData(card);
                break;
            case TYPE_ITEM_INSTRUCTION:
                CardInstructionModel cardInstructionModel = (CardInstructionModel) items.get(position);
                ((InstructionViewHolder) holder).bindData(cardInstructionModel);
                break;
            case TYPE_ITEM_MODE:
                CardModeModel mode = (CardModeModel) items.get(position);
                ((CardModeViewHolder) holder).bindData(mode);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of failing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Items that are none of the five other classes fall through to the ad type, and
        // onBindViewHolder then casts them to AdModel.
        int viewType = TYPE_ITEM_AD_CONTAINER;
        if (items.get(position) instanceof TitleModel) {
            viewType = TYPE_ITEM_TITLE;
        } else if (items.get(position) instanceof SharedTitleModel) {
            viewType = TYPE_ITEM_SHARED_TITLE;
        } else if (items.get(position) instanceof CardInformationModel) {
            viewType = TYPE_ITEM_INFORMATION;
        } else if (items.get(position) instanceof CardInstructionModel) {
            viewType = TYPE_ITEM_INSTRUCTION;
        } else if (items.get(position) instanceof CardModeModel) {
            viewType = TYPE_ITEM_MODE;
        }
        return viewType;
    }

    /**
     * Empties the title map and the list in place, then redraws every row.
     */
    public void clear() {
        titlePosition.clear();
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The old list is emptied before being replaced by a fresh copy of the argument, so later
     * changes to the caller's list do not reach the adapter. Title positions are rebuilt from the
     * argument, which holds the same contents as the copy.
     */
    public void resetItems(List<BaseCategoryModel> items) {
        this.items.clear();
        this.items = new ArrayList<>(items);
        initTitlePositionDictionary(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first AdModel, or -1 when the list is null or holds none; for
     * [Title, Ad, Information] the result is 1.
     */
    public int getAdPosition() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof AdModel) {
                    return i;
                }
            }
        }
        return -1;
    }


}
