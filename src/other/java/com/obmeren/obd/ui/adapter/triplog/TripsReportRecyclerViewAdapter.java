/*
 * Shows a trip report as rows of title, value and units, one for each TripItemModel taken from a
 * JoinTripsModelWrapper, plus a percent figure. When an earlier-period wrapper is set, each row is
 * compared with the earlier item at the same position and shows the change with a green up arrow
 * or a red down arrow. Without one, the row shows the item's own percent in green. The earlier
 * list is rebuilt from its wrapper on each bind, and both setters redraw every row.
 */
package com.obmeren.obd.ui.adapter.triplog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.statistic.model.JoinTripsModelWrapper;

import java.util.List;

public class TripsReportRecyclerViewAdapter extends RecyclerView.Adapter {

    private List<JoinTripsModelWrapper.TripItemModel> tripItemModelList;
    /**
     * Null means there is no earlier period, so no row is compared.
     */
    private JoinTripsModelWrapper joinTripsEarlierModelWrapper = null;

    public TripsReportRecyclerViewAdapter(Context context, JoinTripsModelWrapper joinTripsModel) {
        this.tripItemModelList = joinTripsModel.getTripItemModelList(context);
    }

    @Override
    public int getItemCount() {
        return tripItemModelList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Context context = holder.itemView.getContext();

        JoinTripsModelWrapper.TripItemModel earlie = null;

        // Items are matched only by position. If the earlier list has 3 items, the row at position
        // 4 finds none and keeps the default percent.
        if (joinTripsEarlierModelWrapper != null) {
            List<JoinTripsModelWrapper.TripItemModel> tripSumItemModelListEarlie = joinTripsEarlierModelWrapper.getTripItemModelList(context);
            if (tripSumItemModelListEarlie.size() > position) {
                earlie = tripSumItemModelListEarlie.get(position);
            }
        }

        ((PlaceViewHolder) holder).setData(context, tripItemModelList.get(position), earlie);
    }

    /**
     * Passing null switches the comparison off for all rows.
     */
    public void setTripItemModelListEarlier(JoinTripsModelWrapper JoinTripsModelWrapperEarlier) {
        this.joinTripsEarlierModelWrapper = JoinTripsModelWrapperEarlier;
        notifyDataSetChanged();
    }

    /**
     * Replaces the current rows and the earlier wrapper together, with a single redraw.
     */
    public void setJoinTripsModelWrapper(Context context, JoinTripsModelWrapper joinTripsModelWrapper, JoinTripsModelWrapper joinTripsModelWrapperEarlie) {
        this.tripItemModelList = joinTripsModelWrapper.getTripItemModelList(context);
        this.joinTripsEarlierModelWrapper = joinTripsModelWrapperEarlie;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trips_report, parent, false);
        return new PlaceViewHolder(view);
    }

    /**
     * Finds the four text views once, when the holder is created, and reuses them on every bind.
     */
    class PlaceViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvValue;
        private TextView tvUnits;
        private TextView tvPercent;

        PlaceViewHolder(View itemView) {
            super(itemView);

            this.tvTitle = itemView.findViewById(R.id.tv_title);
            this.tvValue = itemView.findViewById(R.id.tv_value);
            this.tvUnits = itemView.findViewById(R.id.tv_units);
            this.tvPercent = itemView.findViewById(R.id.tv_percent);
        }

        void setData(Context context, JoinTripsModelWrapper.TripItemModel tripItemModel, JoinTripsModelWrapper.TripItemModel tripEarlie) {
            tvTitle.setText(tripItemModel.getTitle());
            tvValue.setText(tripItemModel.getValue());
            tvUnits.setText(tripItemModel.getUnits());

            // Color and text are reset on every bind because holders are recycled. Otherwise a row
            // could keep the red color set for a row shown earlier in the same holder.
            tvPercent.setTextColor(context.getResources().getColor(R.color.green));
            tvPercent.setText(context.getResources().getString(R.string.arrow_up_percent_trips, tripItemModel.getPercent()));

            if (tripEarlie != null) {
                int percent = tripItemModel.getPercent(tripEarlie);
                // A drop is shown as a positive number with a down arrow; for example, -15 is
                // shown as 15 in red. A change of zero counts as up.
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
}
