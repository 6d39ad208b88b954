/*
 * Wraps one TripModel and exposes each of its values as display text. Each numeric getter reads
 * the raw value, converts it to the unit currently chosen in UnitSettings, and hands it to a
 * TripFormatter that adds unit text from the given Context. Cost and time are passed to the
 * formatter without conversion. Dates are stored as display strings, which are parsed back to
 * milliseconds and formatted again.
 */
package com.obmeren.obd.model.statistic.model;

import android.content.Context;

import com.obmeren.obd.model.trip.TripFormatter;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;
import com.obmeren.obd.util.format.DateFormatterKt;
import com.obmeren.obd.util.format.TripDateFormatterKt;

/*
 * Decorator class for formatting data of the trip model
 * */
public class TripModelWrapper {

    private TripModel tripModel;
    /**
     * UnitSettings is read on every call rather than cached, so a changed unit shows on the next
     * call.
     */
    private TripFormatter formatter = new TripFormatter();

    public TripModelWrapper(TripModel tripModel) {
        this.tripModel = tripModel;
    }

    public String getAvgFuelConsumptionFormatted(Context context) {
        float value = tripModel.getAvgFuelConsumption();
        value = UnitSettings.getFuelConsumptionUnit().getValue(value);
        return formatter.getAvgFuelConsumption(context, value);
    }

    public String getAvgSpeedFormatted(Context context) {
        float value = tripModel.getAvgSpeed();
        value = UnitSettings.getSpeedUnit().getValue(value);
        return formatter.getAvgSpeed(context, value);
    }

    public String getDateFromFormatted() {
        // The stored date string goes through milliseconds, so the output always follows the
        // formatDateTime pattern.
        long milliseconds = TripDateFormatterKt.reformatViewDateTimeToMilliseconds(tripModel.getDateFrom());
        return DateFormatterKt.formatDateTime(milliseconds);

    }

    public String getDateToFormatted() {
        long milliseconds = TripDateFormatterKt.reformatViewDateTimeToMilliseconds(tripModel.getDateTo());
        return DateFormatterKt.formatDateTime(milliseconds);
    }

    public String getFuelConsumptionFormatted(Context context) {
        float value = tripModel.getFuelConsumption();
        value = UnitSettings.getTripFuelConsumptionUnit().getValue(value);
        return formatter.getFuelConsumption(context, value);
    }

    public String getMaxSpeedFormatted(Context context) {
        float value = tripModel.getMaxSpeed();
        value = UnitSettings.getSpeedUnit().getValue(value);
        // Max speed uses the same formatter method as average speed, so both show the same pattern
        // and unit label.
        return formatter.getAvgSpeed(context, value);
    }

    public String getTripCostFormatted() {
        float value = tripModel.getTripCost();
        return formatter.getTripCost(value);
    }

    public String getTripFormatted(Context context) {
        float value = tripModel.getTrip();
        value = UnitSettings.getDistanceUnit().getValue(value);
        return formatter.getTrip(context, value);
    }

    public TripModel getTripModel() {
        return tripModel;
    }

    public String getTripTimeFormatted(Context context) {
        long value = tripModel.getTripTime();
        return formatter.getTripTime(context, value);
    }


}
