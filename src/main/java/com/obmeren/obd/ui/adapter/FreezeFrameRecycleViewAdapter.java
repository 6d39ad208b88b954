/*
 * Shows freeze-frame data as three kinds of rows: configuration cards, information cards and
 * invisible category markers backed by an empty View. The view type comes from the model's class.
 * Binding fills the holder and also rewrites the title position of any title row being bound.
 * clear and resetItems replace the content and rebuild the category map in step with it.
 */
package com.obmeren.obd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;
import com.obmeren.obd.model.troubles.dtcinformarion.model.CardInformationModel;
import com.obmeren.obd.model.troubles.dtcinformarion.holder.BaseDetailsViewHolder;
import com.obmeren.obd.model.base.holder.InformationViewHolder;
import com.obmeren.obd.model.freezeframe.FreezeFrameConfigurationModel;
import com.obmeren.obd.model.freezeframe.FreezeFrameConfigurationViewHolder;
import com.obmeren.obd.model.freezeframe.InvisibleCategoryViewHolder;
import com.obmeren.obd.model.freezeframe.InvisibleModel;

import java.util.ArrayList;
import java.util.List;

public class FreezeFrameRecycleViewAdapter extends BaseSortedCategoryAdapter {

    /**
     * View type codes; getItemViewType returns -1 for a model of any other class.
     */
    private final int TYPE_ITEM_CONFIGURATION = 1;
    private final int TYPE_ITEM_INFORMATION = 2;
    private final int TYPE_ITEM_INVISIBLE_CATEGORY = 3;

    public FreezeFrameRecycleViewAdapter(List<BaseCategoryModel> items) {
        super(items);
        initTitlePositionDictionary(items);
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each title row that is bound writes its current adapter position to the map. Unlike the
        // constructor, which keeps the first index, this overwrites the stored value.
        if (items.get(position).isTitle()) {
            titlePosition.put(items.get(position).getCategory(), position);
        }
        switch (holder.getItemViewType()) {
            case TYPE_ITEM_CONFIGURATION: {
                FreezeFrameConfigurationModel model = (FreezeFrameConfigurationModel) items.get(position);
                ((FreezeFrameConfigurationViewHolder) holder)
                        .bindData(model);
                break;
            }
            case TYPE_ITEM_INFORMATION: {
                CardInformationModel model = (CardInformationModel) items.get(position);
                ((InformationViewHolder) holder)
                        .bindData((CardInformationModel) model);
                break;
            }
            // Invisible category holders get no binding.
            default: {
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof InvisibleModel) {
            //hidden card
            return TYPE_ITEM_INVISIBLE_CATEGORY;
        } else if (items.get(position) instanceof FreezeFrameConfigurationModel) {
            return TYPE_ITEM_CONFIGURATION;
        } else if (items.get(position) instanceof CardInformationModel) {
            return TYPE_ITEM_INFORMATION;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        BaseDetailsViewHolder holder = null;

        switch (viewType) {
            case TYPE_ITEM_INFORMATION: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);
                holder = new InformationViewHolder(context, view);
                break;
            }
            case TYPE_ITEM_CONFIGURATION: {

                View view = LayoutInflater.from(context).inflate(R.layout.item_freeze_frame_configuration, parent, false);
                holder = new FreezeFrameConfigurationViewHolder(view);
                break;
            }
            case TYPE_ITEM_INVISIBLE_CATEGORY: {
                View view = new View(context);
                holder = new InvisibleCategoryViewHolder(view);

            }
            default: {
            }
        }
        return holder;
    }


    /**
     * Empties the list in place, which also empties any list the caller passed to the constructor.
     */
    public void clear() {
        titlePosition.clear();
        items.clear();
        notifyDataSetChanged();
    }


    /**
     * The old list is cleared in place before the copy is made. If the argument is the adapter's
     * own list (as returned by getItems), it is emptied first, so the adapter ends up with no
     * rows. The map is built from the argument, which has the same contents as the copy.
     */
    public void resetItems(List<BaseCategoryModel> items) {
        this.items.clear();
        this.items = new ArrayList<>(items);
        initTitlePositionDictionary(items);

        notifyDataSetChanged();
    }
}
