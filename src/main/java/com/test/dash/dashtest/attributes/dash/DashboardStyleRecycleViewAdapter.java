/*
 * Shows the dashboard style list in a RecyclerView, where each item is either a description card
 * or a background colour card, chosen by its model class. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder hands the item
 * to that holder. Background holders also get the shared DashboardAttributes, so their colour
 * edits reach Settings.
 */
package com.test.dash.dashtest.attributes.dash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.attributes.dash.holder.BaseDashboardDetailsViewHolder;
import com.test.dash.dashtest.attributes.dash.holder.DashboardBackgroundViewHolder;
import com.test.dash.dashtest.attributes.dash.model.DashboardBackgroundAttr;
import com.test.dash.dashtest.attributes.gauge.holder.DescriptionViewHolder;
import com.test.dash.dashtest.attributes.gauge.model.DescriptionAttr;

import java.util.List;

public class DashboardStyleRecycleViewAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Kept by reference, not copied, so whatever the caller later puts in this list is what
     * getItemCount and binding read.
     */
    private List<Object> mDashboardStyleList;
    private final DashboardAttributes mDashboardAttributes;

    /**
     * View type ids; getItemViewType returns them and both switches below test the same values, so
     * all three must stay in step.
     */
    private final int TYPE_DESCRIPTION = 0;
    private final int TYPE_BACKGROUND = 1;

    public DashboardStyleRecycleViewAdapter(Context context,
                                            DashboardAttributes presentDashboard,
                                            List<Object> dataList) {
        this.mContext = context;
        this.mDashboardAttributes = presentDashboard;
        this.mDashboardStyleList = dataList;
    }

    @Override
    public int getItemCount() {
        return mDashboardStyleList.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // An item that is neither a DescriptionAttr nor a DashboardBackgroundAttr throws, so the
        // list may hold only those two classes.
        Object object = mDashboardStyleList.get(position);
        if (object instanceof DescriptionAttr) {
            return TYPE_DESCRIPTION;
        } else if (object instanceof DashboardBackgroundAttr) {
            return TYPE_BACKGROUND;
        } else {
            throw new IllegalArgumentException("Unknown item view type: " + object);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This is the type recorded on the holder when it was created, so each cast below matches
        // the holder class onCreateViewHolder built.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case TYPE_DESCRIPTION:
                DescriptionAttr titleAttr = (DescriptionAttr) mDashboardStyleList.get(position);
                DescriptionViewHolder titleViewHolder = (DescriptionViewHolder) holder;
                titleViewHolder.showDetails(titleAttr);
                break;
            // Passes the raw item; DashboardBackgroundViewHolder.showDetails does the cast to
            // DashboardBackgroundAttr.
            case TYPE_BACKGROUND:
                ((BaseDashboardDetailsViewHolder) holder).showDetails(mDashboardStyleList.get(position));
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_DESCRIPTION:
                View titleView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_style_description, parent, false);
                return new DescriptionViewHolder(titleView);
            case TYPE_BACKGROUND:
                View backgroundView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dashboard_style_content_background, parent, false);
                // Only this holder gets mContext and the shared attributes; the description holder
                // needs just its view.
                return new DashboardBackgroundViewHolder(mContext, backgroundView, mDashboardAttributes);
        }
        return null;
    }

}
