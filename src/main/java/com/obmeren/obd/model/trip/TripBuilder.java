/*
 * Static factories that forward their arguments unchanged to the matching TripModel constructors.
 */
package com.obmeren.obd.model.trip;

public class TripBuilder {
    /**
     * Takes ids and date strings but no trip cost.
     */
    public static TripModel buildModel(String id, String idAutoProfile, String dateFrom, String dateTo, float fuelConsumption, float trip, float avgFuelConsumption, float avgSpeed, float maxSpeed) {
        return new TripModel(id, idAutoProfile, dateFrom, dateTo, fuelConsumption, trip, avgFuelConsumption, avgSpeed, maxSpeed);
    }


    /**
     * Takes trip time and cost instead of ids and dates.
     */
    public static TripModel createPresentationModel(long tripTime, float fuelConsumption, float trip, float tripCost, float avgFuelConsumption, float avgSpeed, float maxSpeed) {
        return new TripModel(tripTime, fuelConsumption, trip, tripCost, avgFuelConsumption, avgSpeed, maxSpeed);
    }

    /**
     * Same as buildModel plus tripCost, which goes between trip and avgFuelConsumption.
     */
    public static TripModel innitModel(String id, String idAutoProfile, String dateFrom, String dateTo, float fuelConsumption, float trip, float tripCost, float avgFuelConsumption, float avgSpeed, float maxSpeed) {
        return new TripModel(id, idAutoProfile, dateFrom, dateTo, fuelConsumption, trip, tripCost, avgFuelConsumption, avgSpeed, maxSpeed);
    }
}
