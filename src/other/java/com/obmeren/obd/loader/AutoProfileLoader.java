/*
 * Reads auto profiles from the database on a background thread. The loader id chooses the query,
 * and the result is cast unchecked to the caller's type T.
 */
package com.obmeren.obd.loader;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.obmeren.obd.database.DBExpressions;

public class AutoProfileLoader<T> extends AsyncTaskLoader<T> {
    public static final String ARGS_KEY_AUTO_PROFILE_ID = "ARGS_KEY_AUTO_PROFILE_ID";
    public static final String ARGS_KEY_AUTO_PROFILE = "ARGS_KEY_AUTO_PROFILE";
    public static final String ARGS_KEY_AUTO_PROFILE_IS_LAST_RECORD = "ARGS_KEY_AUTO_PROFILE_IS_LAST_RECORD";

    DBExpressions dbExpressions;
    Bundle mArgs;

    public AutoProfileLoader(Context context, Bundle args) {
        super(context);
        dbExpressions = new DBExpressions(context);
        mArgs = args;
    }

    @Override
    public T loadInBackground() {
        // Id 12 returns the full list, 13 the first profile, and 11 one profile looked up by the
        // id stored in the args; any other id returns null.
        switch (getId()){
            case 12:
                return (T) dbExpressions.getAutoProfileList();
            case 13:
                return (T) dbExpressions.getFirstAutoProfile();
            case 11:
                // With no args there is no id to look up, so case 11 also yields null.
                if (mArgs == null) {break;}
                String autoProfileId = mArgs.getString(ARGS_KEY_AUTO_PROFILE_ID);
                return (T) dbExpressions.getAutoProfile(autoProfileId);
        }
        return null;
    }

    @Override
    protected void onStartLoading() {
        // Loads afresh on every start; nothing is cached between starts.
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
