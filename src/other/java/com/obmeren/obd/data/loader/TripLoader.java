/*
 * A background loader for trips of the active vehicle profile. It takes the profile held by the
 * ActiveVehicleProfile singleton. If that profile's id equals AutoProfile.ID_NULL, it looks up the
 * active profile id stored in Settings and uses that profile when it exists. Loader id 30 returns
 * all trips for the profile, and id 31 returns the trips between two dates taken from the args.
 * Any other id yields null. Each start forces a fresh load.
 */
package com.obmeren.obd.data.loader;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.util.format.TripDateFormatterKt;

public class TripLoader<T> extends AsyncTaskLoader<T> {

    public static final String ARGS_KEY_DATE_FROM = "ARGS_KEY_DATE_FROM";
    public static final String ARGS_KEY_DATE_TO = "ARGS_KEY_DATE_TO";

    DBExpressions dbExpressions;
    Bundle mArgs;

    public TripLoader(Context ctx, Bundle args) {
        super(ctx);

        dbExpressions = new DBExpressions(ctx);
        mArgs = args;
    }

    @Override
    public T loadInBackground() {

        AutoProfile autoProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();

        // When the stored id finds no profile, the placeholder profile is kept, and the trip
        // queries run with its ID_NULL id.
        if (autoProfile.getId() == AutoProfile.ID_NULL) {
            String profileId = Settings.getInstance(getContext()).getActiveAutoProfile();
            // This local instance shadows the field of the same name for the profile lookup only.
            DBExpressions dbExpressions = new DBExpressions(getContext());
            AutoProfile profile = dbExpressions.getAutoProfile(profileId);

            if (profile != null) {
                autoProfile = profile;
            }
        }

        switch (this.getId()) {

            // all trips of the profile
            case 30:
                return (T) dbExpressions.getTripsList(autoProfile.getId());

            // trips between the dates
            case 31:
                // Id 31 needs non-null args, because mArgs is dereferenced without a check. Both
                // dates are converted by reformatDateToDefault before the query runs.
                String dateFromFormatted = TripDateFormatterKt.reformatDateToDefault(mArgs.getString(ARGS_KEY_DATE_FROM));
                String dateToFormatted = TripDateFormatterKt.reformatDateToDefault(mArgs.getString(ARGS_KEY_DATE_TO));
                return (T) dbExpressions.getTripsListBetweenDates(autoProfile.getId(), dateFromFormatted, dateToFormatted);
        }
        return null;
    }

    @Override
    protected void onStartLoading() {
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
