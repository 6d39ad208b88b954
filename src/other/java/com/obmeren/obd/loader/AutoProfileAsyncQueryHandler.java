/*
 * Saves, updates and removes auto profiles without blocking the caller. Each method hands the
 * profile to DBExpressions together with this handler, whose base class routes the completion back
 * to the optional listener. Save and update first turn the profile's enhanced PIDs into JSON.
 * Update also keeps the profile, so a listener can read it with getChangedAutoProfile when the
 * update completes.
 */
package com.obmeren.obd.loader;

import android.content.Context;

import com.obmeren.obd.database.DBExpressions;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.util.JsonFileManager;

import java.io.IOException;

public class AutoProfileAsyncQueryHandler extends BaseAsyncQueueHandler {
    private final DBExpressions dbExpressions;
    private AutoProfile changedAutoProfile;

    public AutoProfileAsyncQueryHandler(Context context) {
        // Without a listener, completions are still received but dropped.
        this(context, null);
    }

    public AutoProfileAsyncQueryHandler(Context context, CallBackListener listener) {
        super(context, listener);
        dbExpressions = new DBExpressions(context);
    }

    @Override
    public int getQueryToken() {
        return 23;
    }

    @Override
    public int getInsertToken() {
        return 20;
    }

    @Override
    public int getUpdateToken() {
        return 22;
    }

    @Override
    public int getRemoveToken() {
        return 21;
    }

    public void saveAutoProfile(AutoProfile autoProfile) {
        try {
            String json = new JsonFileManager(getContext()).parsPidsToJson(autoProfile.getEnhancedProfilePids());
            dbExpressions.saveAutoProfileAsync(this, autoProfile, json);
        } catch (IOException e) {
            // If the JSON step fails, nothing is sent to the database and no completion callback
            // follows.
            e.printStackTrace();
        }
    }

    public void removeAutoProfile(AutoProfile autoProfile) {
        dbExpressions.removeAutoProfileAsync(this, autoProfile);
    }

    public void updateAutoProfile(AutoProfile autoProfile) {
        try {
            String json = new JsonFileManager(getContext()).parsPidsToJson(autoProfile.getEnhancedProfilePids());
            // Set only after the JSON step succeeds, so a failed update leaves the previously
            // changed profile here.
            changedAutoProfile = autoProfile;
            dbExpressions.updateAutoProfileAsync(this, autoProfile, json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public AutoProfile getChangedAutoProfile() {
        return changedAutoProfile;
    }
}
