/*
 * Sends trip save, remove, update and date-range queries to DBExpressions' asynchronous methods,
 * passing itself as the handler. Their results come back through BaseAsyncQueueHandler's callbacks
 * to the optional listener. The token getters return a fixed number for each kind of operation.
 */
package com.obmeren.obd.data.loader;

import android.content.Context;

import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.model.trip.TripModel;

public class TripAsyncQueryHandler extends BaseAsyncQueueHandler {

    private final DBExpressions dbExpressions;


    public TripAsyncQueryHandler(Context ctx) {
        // With no listener, completion callbacks, including query cursors, are dropped.
        this(ctx, null);
    }


    public TripAsyncQueryHandler(Context ctx, CallBackListener listener) {
        super(ctx, listener);
        dbExpressions = new DBExpressions(ctx);
    }


    public void saveTrip(TripModel model) {
        dbExpressions.saveTripAsync(this, model);
    }


    public void removeTrip(String tripId) {
        dbExpressions.removeTripAsync(this, tripId);
    }


    public void updateTrip(TripModel model) {
        dbExpressions.updateTripAsync(this, model);
    }


    public void getTripsListBetweenDates(String autoProfileId, String dateStart, String dateEnd) {
        // Returns nothing here; the matching trips arrive later as a Cursor in the listener's
        // resultAsyncQuery.
        dbExpressions.getTripsListBetweenDatesAsync(this, autoProfileId, dateStart, dateEnd);
    }

    //---------------------------------------------------------------------


    @Override
    public int getQueryToken() {
        return 43;
    }


    @Override
    public int getRemoveToken() {
        return 41;
    }


    @Override
    public int getInsertToken() {
        return 40;
    }


    @Override
    public int getUpdateToken() {
        return 42;
    }
}
