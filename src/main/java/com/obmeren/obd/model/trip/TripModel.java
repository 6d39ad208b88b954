/*
 * Value object for a stored trip or for a summary of trips. The full constructor derives the
 * duration in milliseconds from the two view-format dates, and the shorter one delegates to it
 * with a zero cost. The summary constructor takes the duration directly and leaves the id, profile
 * id and dates null. Only the id can change after construction, and calculateTripCostPerLiter is a
 * separate static helper for pricing fuel.
 */
package com.obmeren.obd.model.trip;

import com.obmeren.obd.obdcommands.utils.units.FuelConsumption;
import com.obmeren.obd.obdcommands.utils.units.VolumeUnits;
import com.obmeren.obd.util.format.TripDateFormatterKt;

/**
 * One trip (a row of the Trip table) or a summary of trips: dates in the view format
 * ("dd/MM/yyyy HH:mm:ss"), distance in km, fuel in litres, its cost, average consumption and speed
 * and the top speed.
 */
public class TripModel {

    /**
     * The id of a trip that has not been stored yet.
     */
    public static final String ID_NULL = null;

    private String id;
    /**
     * The id of the auto profile the trip belongs to; it is null in summaries.
     */
    private String idAutoProfile;
    private String dateFrom;
    private String dateTo;
    private float fuelConsumption;
    private float trip;
    private float tripCost;
    private float avgFuelConsumption;
    private float avgSpeed;
    private float maxSpeed;
    /**
     * Duration in milliseconds. The full constructor computes it from the dates; summaries receive
     * it directly.
     */
    private long tripTime;

    public TripModel(String id, String idAutoProfile, String dateFrom, String dateTo, float fuelConsumption, float trip,
                     float avgFuelConsumption, float avgSpeed, float maxSpeed) {
        // Delegates with a trip cost of 0, so a trip built without a price reports no cost.
        this(id, idAutoProfile, dateFrom, dateTo, fuelConsumption, trip, 0, avgFuelConsumption, avgSpeed, maxSpeed);
    }

    public TripModel(String id, String idAutoProfile, String dateFrom, String dateTo, float fuelConsumption, float trip,
                     float tripCost, float avgFuelConsumption, float avgSpeed, float maxSpeed) {
        this.id = id;
        this.idAutoProfile = idAutoProfile;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.fuelConsumption = fuelConsumption;
        this.trip = trip;
        this.tripCost = tripCost;
        this.avgFuelConsumption = avgFuelConsumption;
        this.avgSpeed = avgSpeed;
        this.maxSpeed = maxSpeed;
        // Both dates must be in the view format dd/MM/yyyy HH:mm:ss; an end 30 minutes after the
        // start gives 1800000.
        this.tripTime = TripDateFormatterKt.reformatViewDateTimeToMilliseconds(dateTo)
                - TripDateFormatterKt.reformatViewDateTimeToMilliseconds(dateFrom);
    }

    /**
     * A summary without ids or dates.
     */
    public TripModel(long tripTime, float fuelConsumption, float trip, float tripCost, float avgFuelConsumption,
                     float avgSpeed, float maxSpeed) {
        this.tripTime = tripTime;
        this.fuelConsumption = fuelConsumption;
        this.trip = trip;
        this.tripCost = tripCost;
        this.avgFuelConsumption = avgFuelConsumption;
        this.avgSpeed = avgSpeed;
        this.maxSpeed = maxSpeed;
    }

    /**
     * The cost of a trip whose price was entered per gallon (MPG units): the fuel in litres is
     * converted to gallons of that kind and multiplied by the price per gallon.
     */
    public static float calculateTripCostPerLiter(FuelConsumption fuelConsumptionUnit, VolumeUnits volumeUnit,
                                                  float fuelConsumption, float costPerUnit) {
        // The litres pass through volumeUnit.getValue, and that result times the price is the
        // cost. For example, a converted amount of 2.5 at a price of 4 gives 10.
        return volumeUnit.getValue(fuelConsumption) * costPerUnit;
    }

    public String getId() {
        return id;
    }

    /**
     * The only setter; every other field is fixed at construction.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getIdAutoProfile() {
        return idAutoProfile;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public float getFuelConsumption() {
        return fuelConsumption;
    }

    public float getTrip() {
        return trip;
    }

    public float getTripCost() {
        return tripCost;
    }

    public float getAvgFuelConsumption() {
        return avgFuelConsumption;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * Milliseconds from the start to the end of the trip.
     */
    public long getTripTime() {
        return tripTime;
    }
}
