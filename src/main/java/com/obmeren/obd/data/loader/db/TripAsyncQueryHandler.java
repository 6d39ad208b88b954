/*
 * Forwards trip remove, save, update and date-range queries to DBExpressions, passing itself as
 * the asynchronous handler. Results come back through the inherited callbacks to the listener, if
 * one was given. Tokens 40 to 43 tag its operations.
 */
package com.obmeren.obd.data.loader.db;

import android.content.Context;

import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.model.trip.TripModel;

public class TripAsyncQueryHandler extends BaseAsyncQueueHandler {
    private final DBExpressions dbExpressions;

    /**
     * Without a listener, completion results are silently discarded.
     */
    public TripAsyncQueryHandler(Context context) {
        this(context, null);
    }

    public TripAsyncQueryHandler(Context context, CallBackListener listener) {
        super(context, listener);
        dbExpressions = new DBExpressions(context);
    }

    @Override
    public int getInsertToken() {
        return 40;
    }

    @Override
    public int getRemoveToken() {
        return 41;
    }

    @Override
    public int getUpdateToken() {
        return 42;
    }

    @Override
    public int getQueryToken() {
        return 43;
    }

    public void removeTrip(String tripId) {
        dbExpressions.removeTripAsync(this, tripId);
    }

    public void saveTrip(TripModel trip) {
        dbExpressions.saveTripAsync(this, trip);
    }

    public void updateTrip(TripModel trip) {
        dbExpressions.updateTripAsync(this, trip);
    }

    /**
     * Returns nothing itself; any rows come back later through the handler's callbacks.
     */
    public void getTripsListBetweenDates(String autoProfileId, String startDate, String endDate) {
        dbExpressions.getTripsListBetweenDatesAsync(this, autoProfileId, startDate, endDate);
    }
}
