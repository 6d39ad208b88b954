/*
 * RecyclerView holder for a locked trip row. It finds its date TextView once and, on each bind,
 * writes only the trip's start and end dates.
 */
package com.obmeren.obd.model.statistic.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.statistic.model.TripModelWrapper;

/**
 * A locked trip row of the free edition: only the trip's dates are shown, with a note that the
 * details come with the full version.
 */
public class ConfinesModelViewHolder extends RecyclerView.ViewHolder {

    private final TextView tvDate;

    public ConfinesModelViewHolder(@NonNull View itemView) {
        super(itemView);
        tvDate = itemView.findViewById(R.id.tv_date);
    }

    public void setData(final TripModelWrapper tripModel) {
        // Both dates come pre-formatted from the wrapper and are joined by " - "; no other trip
        // data is bound.
        tvDate.setText(tripModel.getDateFromFormatted() + " - " + tripModel.getDateToFormatted());
    }
}
