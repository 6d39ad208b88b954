/*
 * Saves, removes, updates and lists trips asynchronously by passing this handler to the matching
 * DBExpressions call. Its insert, remove, update and query tokens are 40 to 43, which keeps them
 * apart from the 50 to 53 used by DtcHistoryAsyncQueryHandler.
 */
package com.obmeren.obd.loader;

import android.content.Context;

import com.obmeren.obd.database.DBExpressions;
import com.obmeren.obd.model.trip.TripModel;

public class TripAsyncQueryHandler extends BaseAsyncQueueHandler {
    private final DBExpressions dbExpressions;

    public TripAsyncQueryHandler(Context context) {
        // Passes a null listener when the caller needs no callback.
        this(context, null);
    }

    public TripAsyncQueryHandler(Context context, CallBackListener listener) {
        super(context, listener);
        dbExpressions = new DBExpressions(context);
    }

    public void saveTrip(TripModel tripModel) {
        dbExpressions.saveTripAsync(this, tripModel);
    }

    public void removeTrip(String tripId) {
        dbExpressions.removeTripAsync(this, tripId);
    }

    public void updateTrip(TripModel tripModel) {
        dbExpressions.updateTripAsync(this, tripModel);
    }

    public void getTripsListBetweenDates(String profileId, String dateFrom, String dateTo) {
        dbExpressions.getTripsListBetweenDatesAsync(this, profileId, dateFrom, dateTo);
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
}
