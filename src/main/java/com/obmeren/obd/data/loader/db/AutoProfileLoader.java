/*
 * Loads auto profile data from DBExpressions on a background thread, choosing the query by the
 * loader's id and reading optional arguments from a Bundle. Each start forces a fresh load and
 * does not reuse a cached result. Stopping or resetting cancels any load in progress.
 */
package com.obmeren.obd.data.loader.db;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.obmeren.obd.data.database.DBExpressions;

public class AutoProfileLoader<T> extends AsyncTaskLoader<T> {
    public static final String ARGS_KEY_AUTO_PROFILE = "ARGS_KEY_AUTO_PROFILE";
    public static final String ARGS_KEY_AUTO_PROFILE_ID = "ARGS_KEY_AUTO_PROFILE_ID";
    public static final String ARGS_KEY_AUTO_PROFILE_IS_LAST_RECORD = "ARGS_KEY_AUTO_PROFILE_IS_LAST_RECORD";

    /**
     * May be null; only loader id 11 reads it.
     */
    Bundle mArgs;
    DBExpressions dbExpressions;

    public AutoProfileLoader(Context context, Bundle mArgs) {
        super(context);
        dbExpressions = new DBExpressions(context);
        this.mArgs = mArgs;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public T loadInBackground() {
        // Loader ids: 11 - single profile, 12 - profile list, 13 - first profile
        switch (getId()) {
            case 11:
                // With id 11 and no arguments, the switch breaks and the loader delivers null.
                if (mArgs != null) {
                    String autoProfileId = mArgs.getString(ARGS_KEY_AUTO_PROFILE_ID);
                    return (T) dbExpressions.getAutoProfile(autoProfileId);
                }

                break;
            case 12:
                return (T) dbExpressions.getAutoProfileList();
            case 13:
                return (T) dbExpressions.getFirstAutoProfile();
        }

        // Reached for id 11 without arguments and for any id other than 11, 12 and 13.
        return null;
    }

    @Override
    protected void onReset() {
        super.onReset();

        cancelLoad();
    }

    @Override
    protected void onStartLoading() {
        // Called on every start, so each start runs loadInBackground again.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
