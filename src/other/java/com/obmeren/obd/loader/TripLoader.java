/*
 * Background loader that reads the trips of the active vehicle profile from the database. Loader
 * id 30 returns all trips, id 31 returns only those between the dates in its Bundle arguments, and
 * any other id returns null. It reloads every time it starts and cancels the running load when it
 * is stopped or reset.
 */
package com.obmeren.obd.loader;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.obmeren.obd.data.Settings;
import com.obmeren.obd.database.DBExpressions;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.util.format.TripDateFormatterKt;

import java.util.ArrayList;

public class TripLoader<T> extends AsyncTaskLoader<T> {
    DBExpressions dbExpressions;
    Bundle mArgs;

    public static final String ARGS_KEY_DATE_FROM = "ARGS_KEY_DATE_FROM";
    public static final String ARGS_KEY_DATE_TO = "ARGS_KEY_DATE_TO";

    public TripLoader(Context context, Bundle args) {
        super(context);
        dbExpressions = new DBExpressions(context);
        mArgs = args;
    }

    @Override
    public T loadInBackground() {
        AutoProfile autoProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();

        // When no vehicle profile is active in memory, falls back to the profile id stored in
        // Settings. If that id is not found in the database, the ID_NULL profile is kept and its
        // id is used for the query.
        if (autoProfile.getId() == AutoProfile.ID_NULL) {
            Settings settings = Settings.getInstance(getContext());
            String autoProfileId = settings.getActiveAutoProfile();

            DBExpressions dbExpressions = new DBExpressions(getContext());
            AutoProfile profile = dbExpressions.getAutoProfile(autoProfileId);

            if (profile != null) {
                autoProfile = profile;
            }
        }

        ArrayList<TripModel> list = null;
        switch (getId()) {
            case 30:
                list = dbExpressions.getTripsList(autoProfile.getId());
                break;
            case 31:
                // Both dates are read from the arguments under ARGS_KEY_DATE_FROM and
                // ARGS_KEY_DATE_TO and reformatted before the query, so id 31 needs a non-null
                // Bundle.
                String dateFrom = TripDateFormatterKt.reformatDateToDefault(mArgs.getString(ARGS_KEY_DATE_FROM));
                String dateTo = TripDateFormatterKt.reformatDateToDefault(mArgs.getString(ARGS_KEY_DATE_TO));
                list = dbExpressions.getTripsListBetweenDates(autoProfile.getId(), dateFrom, dateTo);
                break;
        }
        // This is an unchecked cast, so the loader has to be created with T as
        // ArrayList<TripModel>.
        return (T) list;
    }

    @Override
    protected void onStartLoading() {
        // Calling forceLoad on every start means an earlier result is never reused and the query
        // runs again each time.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        cancelLoad();
    }
}
