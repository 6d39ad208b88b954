/*
 * Shows one row per trip report item, each with title, value, units and a percentage with an
 * arrow. Current items come from a JoinTripsModelWrapper. An optional earlier wrapper, set through
 * setTripItemModelListEarlier, supplies the item at the same position to compare against.
 * setJoinTripsModelWrapper replaces the current items and drops the earlier wrapper, so the
 * comparison must be set again afterwards.
 */
package com.obmeren.obd.adapter;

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
    private JoinTripsModelWrapper joinTripsEarlierModelWrapper = null;

    public interface OnTripEarlierLoaderListener {
        void setDate(Context context, Bundle earlierDate);
    }

    public TripsReportRecyclerViewAdapter(Context context, JoinTripsModelWrapper joinTripsModelWrapper) {
        this.context = context;
        this.tripItemModelList = joinTripsModelWrapper.getTripItemModelList(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_trips_report, parent, false);
        return new PlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The earlier item is the one at the same index. It is null when no earlier wrapper is set
        // or its list is shorter; for example, 5 current rows and 3 earlier ones give null at
        // positions 3 and 4.
        JoinTripsModelWrapper.TripItemModel tripItemEarlierModel
                = joinTripsEarlierModelWrapper == null
                ?null
                : joinTripsEarlierModelWrapper.getTripItemModelList(context).size() > position
                    ? joinTripsEarlierModelWrapper.getTripItemModelList(context).get(position)
                    : null;

        ((PlaceViewHolder) holder).setData(tripItemModelList.get(position), tripItemEarlierModel);
    }

    @Override
    public int getItemCount() {
        return tripItemModelList.size();
    }

    class PlaceViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvValue;
        private TextView tvUnits;
        private TextView tvPercent;

        PlaceViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title);
            tvValue = itemView.findViewById(R.id.tv_value);
            tvUnits = itemView.findViewById(R.id.tv_units);
            tvPercent = itemView.findViewById(R.id.tv_percent);
        }

        void setData(JoinTripsModelWrapper.TripItemModel showItemModel, JoinTripsModelWrapper.TripItemModel showItemEarlierModel) {
            tvTitle.setText(showItemModel.getTitle());
            tvValue.setText(showItemModel.getValue());
            tvUnits.setText(showItemModel.getUnits());
            int percent;
            // Starts with a green up arrow and the item's own percent. This is overwritten below
            // only when an earlier item exists.
            tvPercent.setTextColor(context.getResources().getColor(R.color.green));
            tvPercent.setText(context.getResources().getString(R.string.arrow_up_percent_trips, showItemModel.getPercent()));
            if(showItemEarlierModel != null) {
                percent = showItemModel.getPercent(showItemEarlierModel);
                // A negative change is shown as its absolute value with a red down arrow, so -12
                // appears as 12 in red. Zero or positive keeps the green set above.
                if(percent < 0) {
                    percent *= -1;
                    tvPercent.setTextColor(context.getResources().getColor(R.color.red));
                    tvPercent.setText(context.getResources().getString(R.string.arrow_down_percent_trips, percent));
                } else {
                    tvPercent.setText(context.getResources().getString(R.string.arrow_up_percent_trips, percent));
                }
            }
        }
    }

    public List<JoinTripsModelWrapper.TripItemModel> getTripItemModelList() {
        return tripItemModelList;
    }

    public void setJoinTripsModelWrapper(JoinTripsModelWrapper joinTripsModelWrapper) {
        this.tripItemModelList = joinTripsModelWrapper.getTripItemModelList(context);
        // The earlier wrapper is dropped so the old comparison does not pair with rows of the new
        // list.
        this.joinTripsEarlierModelWrapper = null;
        notifyDataSetChanged();
    }

    public void setTripItemModelListEarlier(JoinTripsModelWrapper joinTripsEarlierModelWrapper) {
        this.joinTripsEarlierModelWrapper = joinTripsEarlierModelWrapper;
        // Only redraws, so each bound row compares against the new earlier list at its own
        // position.
        notifyDataSetChanged();
    }
}
