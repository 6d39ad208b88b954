/*
 * A background loader whose loader id chooses the auto-profile query. Id 11 loads one profile by
 * the id stored in the args, id 13 loads the first profile, and id 12 loads the whole list. The
 * result is cast to T without a check, so the caller's T must match what the chosen id returns.
 * Each start forces a fresh load, and nothing is cached.
 */
package com.obmeren.obd.data.loader;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.obmeren.obd.data.database.DBExpressions;

public class AutoProfileLoader<T> extends AsyncTaskLoader<T> {

    public static final String ARGS_KEY_AUTO_PROFILE_IS_LAST_RECORD = "ARGS_KEY_AUTO_PROFILE_IS_LAST_RECORD";
    public static final String ARGS_KEY_AUTO_PROFILE = "ARGS_KEY_AUTO_PROFILE";
    public static final String ARGS_KEY_AUTO_PROFILE_ID = "ARGS_KEY_AUTO_PROFILE_ID";

    DBExpressions dbExpressions;
    Bundle mArgs;


    public AutoProfileLoader(Context ctx, Bundle args) {
        super(ctx);

        dbExpressions = new DBExpressions(ctx);
        mArgs = args;
    }


    @Override
    public T loadInBackground() {
        switch (this.getId()) {

            // single profile by id
            case 11:
                // Id 11 with no args breaks out of the switch and returns null.
                if (mArgs == null)
                    break;
                // If the key is missing, getString returns null, and that null id is passed to the
                // query.
                String id = mArgs.getString(ARGS_KEY_AUTO_PROFILE_ID);
                return (T) dbExpressions.getAutoProfile(id);

            // first profile
            case 13:
                return (T) dbExpressions.getFirstAutoProfile();

            // all profiles
            case 12:
                return (T) dbExpressions.getAutoProfileList();
        }
        // Returned for any id other than 11, 12 or 13.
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
