/*
 * Formats trip values for display as a number followed by a unit, taking units from UnitSettings
 * and currency from the active vehicle profile. Each value method uses the two-decimal pattern and
 * has a unit-only partner returning the same symbol, so a separate label matches the combined
 * string. Trip time is instead split into whole hours and minutes.
 */
package com.obmeren.obd.model.trip;

import android.content.Context;

import com.obmeren.obd.R;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

public class TripFormatter {
    /**
     * Two decimals; String.format uses the default locale, so the decimal separator follows the
     * device.
     */
    private String formatFloatingRoundToThousandth = "%.2f";
    private String formatFloatingRoundToTenth = "%.1f";
    private String formatFloatingRoundToWhole = "%.0f";

    /**
     * The unit comes from getDistanceUnit of the fuel-consumption unit, the same value
     * getAvgFuelConsumptionUnit returns.
     */
    public String getAvgFuelConsumption(Context context, float fuelConsumption) {
        return String.format(formatFloatingRoundToThousandth + " %s",
                fuelConsumption, UnitSettings.getFuelConsumptionUnit().getDistanceUnit(context));
    }

    public String getAvgFuelConsumptionUnit(Context context) {
        return UnitSettings.getFuelConsumptionUnit().getDistanceUnit(context);
    }

    public String getAvgSpeed(Context context, float avgSpeed) {
        return String.format(formatFloatingRoundToThousandth + " %s",
                avgSpeed, UnitSettings.getSpeedUnit().getSymbol(context));
    }

    public String getAvgSpeedUnit(Context context) {
        return UnitSettings.getSpeedUnit().getSymbol(context);
    }

    public String getFormatFloatingRoundToTenth() {
        return formatFloatingRoundToTenth;
    }

    public String getFormatFloatingRoundToThousandth() {
        return formatFloatingRoundToThousandth;
    }

    public String getFormatFloatingRoundToWhole() {
        return formatFloatingRoundToWhole;
    }

    /**
     * Uses the trip fuel-consumption unit, which is separate from the average consumption unit
     * above.
     */
    public String getFuelConsumption(Context context, float fuelConsumption) {
        return String.format(formatFloatingRoundToThousandth + " %s",
                fuelConsumption, UnitSettings.getTripFuelConsumptionUnit().getSymbol(context));
    }

    public String getFuelConsumptionUnit(Context context) {
        return UnitSettings.getTripFuelConsumptionUnit().getSymbol(context);
    }

    public String getMaxSpeed(Context context, float maxSpeed) {
        return String.format(formatFloatingRoundToThousandth + " %s",
                maxSpeed, UnitSettings.getSpeedUnit().getSymbol(context));
    }

    public String getMaxSpeedUnit(Context context) {
        return UnitSettings.getSpeedUnit().getSymbol(context);
    }

    public String getTrip(Context context, float distance) {
        return String.format(formatFloatingRoundToThousandth + " %s",
                distance, UnitSettings.getDistanceUnit().getSymbol(context));
    }

    /**
     * Currency is read from the active profile on each call.
     */
    public String getTripCost(float tripCost) {
        return String.format(formatFloatingRoundToThousandth + " %s",
                tripCost, ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getCurrency());
    }

    public String getTripCostUnit() {
        return ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getCurrency();
    }

    /**
     * Example: 3,725,000 ms is 3725 s and 62 minutes, so hours is 1 and minutesResidue 2, giving
     * the hour part, a space, then the minute part; leftover seconds are dropped by integer
     * division.
     */
    public String getTripTime(Context context, long tripTimeMs) {
        int tripTime = (int) (tripTimeMs / 1000);
        int minutes = tripTime / 60;
        int minutesResidue = minutes % 60;
        int hours = minutes / 60;
        // Minutes are shown when non-zero or when there are no hours at all
        return (hours > 0 ? String.format("%d%s ", hours, context.getString(R.string.unit_trip_time_h)) : "") +
                ((minutesResidue > 0 || hours == 0) ? String.format("%d%s", minutesResidue, context.getString(R.string.unit_trip_time_min)) : "");
    }

    public String getTripUnit(Context context) {
        return UnitSettings.getDistanceUnit().getSymbol(context);
    }
}
