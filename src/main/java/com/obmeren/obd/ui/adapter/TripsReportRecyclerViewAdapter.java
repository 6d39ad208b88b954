/*
 * Shows trip report figures, one row per item with title, value, units and a percent change. An
 * optional earlier report is matched by position: when it has an item at a row's index, the row
 * shows the change against it, in green with an up arrow or in red with a down arrow for a drop.
 * setJoinTripsModelWrapper replaces the current items and drops any earlier report, so
 * setTripItemModelListEarlier must be called after it for the comparison to show.
 */
package com.obmeren.obd.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.statistic.model.JoinTripsModelWrapper;

import java.util.List;

public class TripsReportRecyclerViewAdapter extends RecyclerView.Adapter {

    private final Context context;
    private List<JoinTripsModelWrapper.TripItemModel> tripItemModelList;
    /**
     * Null means rows show the item's own percent with no comparison.
     */
    private JoinTripsModelWrapper joinTripsEarlierModelWrapper = null;

    public TripsReportRecyclerViewAdapter(Context context, JoinTripsModelWrapper joinTripsModel) {
        this.context = context;
        this.tripItemModelList = joinTripsModel.getTripItemModelList(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_trips_report, parent, false);
        return new PlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Earlier items are paired by index; if the earlier list has 3 items, row 4 has no match
        // and keeps the default percent.
        JoinTripsModelWrapper.TripItemModel tripModelEarlie = null;
        if (joinTripsEarlierModelWrapper != null
            && joinTripsEarlierModelWrapper.getTripItemModelList(context).size() > position)
            tripModelEarlie = joinTripsEarlierModelWrapper.getTripItemModelList(context).get(position);
        ((PlaceViewHolder) holder).setData(tripItemModelList.get(position), tripModelEarlie);
    }

    @Override
    public int getItemCount() {
        return tripItemModelList.size();
    }

    public List<JoinTripsModelWrapper.TripItemModel> getTripItemModelList() {
        return tripItemModelList;
    }

    public void setJoinTripsModelWrapper(JoinTripsModelWrapper joinTripsModelWrapper) {
        tripItemModelList = joinTripsModelWrapper.getTripItemModelList(context);
        // Dropping the earlier report keeps an old comparison from pairing with the new items.
        joinTripsEarlierModelWrapper = null;
        notifyDataSetChanged();
    }

    public void setTripItemModelListEarlier(JoinTripsModelWrapper JoinTripsModelWrapperEarlier) {
        joinTripsEarlierModelWrapper = JoinTripsModelWrapperEarlier;
        notifyDataSetChanged();
    }

    /**
     * Binds one report row; the percent view is reset on every bind so a recycled view does not
     * keep the previous row's color.
     */
    class PlaceViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvValue;
        private TextView tvUnits;
        private TextView tvPercent;

        PlaceViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvValue = (TextView) itemView.findViewById(R.id.tv_value);
            tvUnits = (TextView) itemView.findViewById(R.id.tv_units);
            tvPercent = (TextView) itemView.findViewById(R.id.tv_percent);
        }

        void setData(JoinTripsModelWrapper.TripItemModel tripItemModel, JoinTripsModelWrapper.TripItemModel tripEarlie) {
            tvTitle.setText(tripItemModel.getTitle());
            tvValue.setText(tripItemModel.getValue());
            tvUnits.setText(tripItemModel.getUnits());
            // Default shows the item's own percent in green with an up arrow; a comparison below
            // overrides it.
            tvPercent.setTextColor(context.getResources().getColor(R.color.green));
            tvPercent.setText(context.getResources().getString(R.string.arrow_up_percent_trips, tripItemModel.getPercent()));
            if (tripEarlie != null) {
                int percent = tripItemModel.getPercent(tripEarlie);
                // A drop such as -15 shows as 15 in red with a down arrow; 0 and gains stay green
                // with an up arrow.
                if (percent < 0) {
                    percent = Math.abs(percent);
                    tvPercent.setTextColor(context.getResources().getColor(R.color.red));
                    tvPercent.setText(context.getResources().getString(R.string.arrow_down_percent_trips, percent));
                } else {
                    tvPercent.setText(context.getResources().getString(R.string.arrow_up_percent_trips, percent));
                }
            }
        }
    }

    public interface OnTripEarlierLoaderListener {
        void setDate(Context context, Bundle bundle);
    }
}
