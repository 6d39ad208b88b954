/*
 * Holds the text views of one trip row in a RecyclerView list and fills them from a
 * TripModelWrapper. The constructor looks up all eight views once. setData then writes the
 * wrapper's already converted and formatted strings into them, so the holder does no unit
 * conversion or number formatting itself.
 */
package com.obmeren.obd.model.statistic.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.model.statistic.model.TripModelWrapper;

public class TripViewHolder extends RecyclerView.ViewHolder {

    private final TextView tvDate;
    private final TextView tvTripTime;
    private final TextView tvFuelConsumption;
    private final TextView tvTrip;
    private final TextView tvTripCost;
    private final TextView tvAvgFuelConsumption;
    private final TextView tvAvgSpeed;
    private final TextView tvMaxSpeed;

    public TripViewHolder(@NonNull View itemView) {
        super(itemView);
        tvDate = itemView.findViewById(R.id.tv_date);
        tvTripTime = itemView.findViewById(R.id.tv_trip_time);
        tvFuelConsumption = itemView.findViewById(R.id.tv_fuel_consumption);
        tvTrip = itemView.findViewById(R.id.tv_trip);
        tvTripCost = itemView.findViewById(R.id.tv_trip_cost);
        tvAvgFuelConsumption = itemView.findViewById(R.id.tv_avg_fuel_consumption);
        tvAvgSpeed = itemView.findViewById(R.id.tv_avg_speed);
        tvMaxSpeed = itemView.findViewById(R.id.tv_max_speed);
    }

    /**
     * Every field is overwritten on each call, so a recycled holder keeps no text from the row it
     * showed before.
     */
    public void setData(final TripModelWrapper tripModel) {
        // The formatters receive the application's base context, not the item view's context.
        Context context = App.getInstance().getBaseContext();

        String formatDateFrom = tripModel.getDateFromFormatted();
        String formatDateTo = tripModel.getDateToFormatted();

        // Shown as a range, with the start and end date-times joined by " - ".
        tvDate.setText(formatDateFrom + " - " + formatDateTo);

        tvTripTime.setText(tripModel.getTripTimeFormatted(context));
        tvFuelConsumption.setText(tripModel.getFuelConsumptionFormatted(context));
        tvTrip.setText(tripModel.getTripFormatted(context));
        tvTripCost.setText(tripModel.getTripCostFormatted());
        tvAvgFuelConsumption.setText(tripModel.getAvgFuelConsumptionFormatted(context));
        tvAvgSpeed.setText(tripModel.getAvgSpeedFormatted(context));
        tvMaxSpeed.setText(tripModel.getMaxSpeedFormatted(context));
    }

}
