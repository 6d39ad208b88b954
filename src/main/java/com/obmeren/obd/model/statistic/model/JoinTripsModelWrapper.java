/*
 * Merges a list of trips into one summary trip and turns it into labeled rows for display. The
 * constructor sums time, fuel, distance and cost, keeps the highest max speed, derives average
 * consumption and speed from the totals, and wraps the result in a TripModelWrapper.
 * getTripItemModelList then builds seven TripItemModel rows, each with a title, a formatted value,
 * a unit label and the raw number. getPercent on a row compares that number with a row from
 * another summary and gives a clamped percentage change.
 */
package com.obmeren.obd.model.statistic.model;

import android.content.Context;

import com.obmeren.obd.R;
import com.obmeren.obd.model.trip.TripBuilder;
import com.obmeren.obd.model.trip.TripFormatter;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.ArrayList;
import java.util.List;

/*
 * Decorator class for performing calculations
 * and formatting data of a summary trips model
 * */
public class JoinTripsModelWrapper {

    /**
     * Holds the summary trip; formatting of time and distance with their units is delegated to it.
     */
    private final TripModelWrapper tripModelWrapper;
    private TripFormatter formatter = new TripFormatter();

    /**
     * Averages come from the totals rather than from each trip's own averages, so longer trips
     * weigh more in the result.
     */
    public JoinTripsModelWrapper(List<TripModel> tripModelList) {

        long tripTime = 0;
        float fuelConsumption = 0;
        float trip = 0;
        float tripCost = 0;
        // Starts at 0, so an empty list gives 0, and the result is never below 0.
        float maxSpeed = 0;

        for (TripModel model : tripModelList) {
            tripTime += model.getTripTime();
            fuelConsumption += model.getFuelConsumption();
            trip += model.getTrip();
            tripCost += model.getTripCost();
            if (maxSpeed < model.getMaxSpeed()) {
                maxSpeed = model.getMaxSpeed();
            }
        }

        // Example: 6 litres over 60 km gives 6 / 60 * 100 = 10 per 100 km. With zero total
        // distance, including an empty list, float division yields NaN or infinity instead of
        // throwing.
        float avgFuelConsumption = fuelConsumption / trip * 100f; // litres per 100km
        // tripTime is in milliseconds and is converted to hours: 60 km over 3,600,000 ms is 60 / 1
        // = 60 km/h.
        float avgSpeed = trip / ((float) tripTime / 1000f / 3600f); // km/hour

        TripModel resultModel = TripBuilder.createPresentationModel(
                tripTime, fuelConsumption, trip, tripCost, avgFuelConsumption, avgSpeed, maxSpeed);
        tripModelWrapper = new TripModelWrapper(resultModel);
    }

    /**
     * The private float formatters convert to the selected unit and format only the bare number,
     * because each row carries its unit label in a separate field.
     */
    private String getAvgFuelConsumptionFormatted(float avgFuelConsumption) {
        avgFuelConsumption = UnitSettings.getFuelConsumptionUnit().getValue(avgFuelConsumption);
        return String.format(formatter.getFormatFloatingRoundToTenth(), avgFuelConsumption);
    }

    private String getAvgSpeedFormatted(float avgSpeed) {
        avgSpeed = UnitSettings.getSpeedUnit().getValue(avgSpeed);
        return String.format(formatter.getFormatFloatingRoundToWhole(), avgSpeed);
    }

    private String getFuelConsumptionFormatted(float fuelConsumption) {
        fuelConsumption = UnitSettings.getTripFuelConsumptionUnit().getValue(fuelConsumption);
        return String.format(formatter.getFormatFloatingRoundToTenth(), fuelConsumption);
    }

    private String getMaxSpeedFormatted(float maxSpeed) {
        maxSpeed = UnitSettings.getSpeedUnit().getValue(maxSpeed);
        return String.format(formatter.getFormatFloatingRoundToWhole(), maxSpeed);
    }

    /**
     * Cost gets no unit conversion and uses the thousandth rounding pattern from the formatter.
     */
    private String getTripCostFormatted(float tripCost) {
        return String.format(formatter.getFormatFloatingRoundToThousandth(), tripCost);
    }

    private String getTripFormatted(float trip) {
        trip = UnitSettings.getDistanceUnit().getValue(trip);
        return String.format(formatter.getFormatFloatingRoundToTenth(), trip);
    }

    /**
     * Time is formatted by the wrapper, and its row gets an empty unit label.
     */
    private String getTripTimeFormatted(Context context) {
        return tripModelWrapper.getTripTimeFormatted(context);
    }

    public String getTripFormatted(Context context) {
        return tripModelWrapper.getTripFormatted(context);
    }

    /**
     * Each call builds a new list in a fixed order: time, distance, average consumption, fuel
     * used, average speed, cost and max speed. The raw number stored in each row is the summary
     * value before unit conversion, so getPercent compares unconverted values.
     */
    public List<TripItemModel> getTripItemModelList(Context context) {

        ArrayList<TripItemModel> modelList = new ArrayList<>();
        TripModel tripModel = tripModelWrapper.getTripModel();

        modelList.add(new TripItemModel(
                context.getResources().getString(R.string.text_trip_time),
                getTripTimeFormatted(context),
                "",
                tripModel.getTripTime()
        ));

        modelList.add(new TripItemModel(
                context.getResources().getString(R.string.text_distance),
                getTripFormatted(tripModel.getTrip()),
                formatter.getTripUnit(context),
                tripModel.getTrip()
        ));

        modelList.add(new TripItemModel(
                context.getResources().getString(R.string.text_avg_fuel_consumption),
                getAvgFuelConsumptionFormatted(tripModel.getAvgFuelConsumption()),
                formatter.getAvgFuelConsumptionUnit(context),
                tripModel.getAvgFuelConsumption()
        ));

        modelList.add(new TripItemModel(
                context.getResources().getString(R.string.text_trip_fuel),
                getFuelConsumptionFormatted(tripModel.getFuelConsumption()),
                formatter.getFuelConsumptionUnit(context),
                tripModel.getFuelConsumption()
        ));

        modelList.add(new TripItemModel(
                context.getResources().getString(R.string.text_avg_speed),
                getAvgSpeedFormatted(tripModel.getAvgSpeed()),
                formatter.getAvgSpeedUnit(context),
                tripModel.getAvgSpeed()
        ));

        modelList.add(new TripItemModel(
                context.getResources().getString(R.string.text_fuel_cost),
                getTripCostFormatted(tripModel.getTripCost()),
                formatter.getTripCostUnit(),
                tripModel.getTripCost()
        ));

        modelList.add(new TripItemModel(
                context.getResources().getString(R.string.text_max_speed),
                getMaxSpeedFormatted(tripModel.getMaxSpeed()),
                formatter.getMaxSpeedUnit(context),
                tripModel.getMaxSpeed()
        ));

        return modelList;
    }

    /*
     * Helper class to hold the data on the RecyclerView
     * */
    @SuppressWarnings("rawtypes")
    public class TripItemModel<T extends Number> {
        private String title;
        private String value;
        private String units;
        private T numericValue;
        /**
         * The cap for percentage changes, also returned when the earlier value is zero.
         */
        private int defaultPercent = 1000;

        private TripItemModel(String title, String value, String units, T numericVal) {
            this.title = title;
            this.value = value;
            this.units = units;
            this.numericValue = numericVal;
        }

        private T getNumericVal() {
            return numericValue;
        }

        /**
         * Returns the cap without any comparison.
         */
        public int getPercent() {
            return defaultPercent;
        }

        /**
         * Gives the relative change of this row's value against the given model's value, in whole
         * percent and truncated toward zero. Example: 15 now against 10 earlier gives (15 - 10) /
         * 10 * 100 = 50, 30 against 2 gives 1400, which is clamped to 1000, and an earlier 0 gives
         * 1000. Only Float and Long values are compared; any other Number type gives 0.
         */
        public int getPercent(TripItemModel model) {
            int result = 0;
            if (numericValue instanceof Float) {
                float earliierVal = model.getNumericVal().floatValue();
                if (earliierVal == 0f) {
                    result = defaultPercent;
                } else {
                    result = (int) (((numericValue.floatValue() - earliierVal) / earliierVal) * 100f);
                }
            }
            if (numericValue instanceof Long) {
                long earliierVal = model.getNumericVal().longValue();
                if (earliierVal == 0) {
                    result = defaultPercent;
                } else {
                    // The difference is cast to float before dividing, so a change of 5 against 10
                    // gives 0.5 and then 50 instead of being cut to 0 by integer division.
                    result = (int) (((float) (numericValue.longValue() - earliierVal) / earliierVal) * 100f);
                }
            }
            // Limits the magnitude to defaultPercent while keeping the sign, so -1400 becomes
            // -1000.
            if (Math.abs(result) > defaultPercent) {
                int sign = (int) Math.signum(result);
                result = defaultPercent;
                if (sign < 0) {
                    result = -1 * result;
                }
            }
            return result;
        }

        public String getTitle() {
            return title;
        }

        public String getUnits() {
            return units;
        }

        public String getValue() {
            return value;
        }
    }
}
