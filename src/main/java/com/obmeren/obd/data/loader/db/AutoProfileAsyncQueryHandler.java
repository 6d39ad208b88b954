/*
 * Wraps auto profile database writes so they run asynchronously through the base handler's query
 * machinery, with results reported through the optional CallBackListener. Remove, save and update
 * each hand this handler and the profile to DBExpressions. Save and update first write the
 * profile's enhanced PIDs to a JSON file through JsonFileManager and pass the returned file name
 * along. If that write throws IOException, the trace is printed and no database call is made.
 * Update also records the profile before starting, so a listener can read it back when the update
 * completes.
 */
package com.obmeren.obd.data.loader.db;

import android.content.Context;

import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.util.JsonFileManager;

import java.io.IOException;

public class AutoProfileAsyncQueryHandler extends BaseAsyncQueueHandler {
    private final DBExpressions dbExpressions;

    /**
     * Set only by updateAutoProfile, just before the update is started. It stays null until the
     * first update and then holds the most recent one.
     */
    private AutoProfile changedAutoProfile;

    public AutoProfileAsyncQueryHandler(Context context) {
        this(context, null);
    }

    public AutoProfileAsyncQueryHandler(Context context, CallBackListener listener) {
        super(context, listener);
        dbExpressions = new DBExpressions(context);
    }

    public AutoProfile getChangedAutoProfile() {
        return changedAutoProfile;
    }

    /**
     * Tokens 20 to 23 tag this handler's operations; the trip handler uses 40 to 43.
     */
    @Override
    public int getInsertToken() {
        return 20;
    }

    @Override
    public int getRemoveToken() {
        return 21;
    }

    @Override
    public int getUpdateToken() {
        return 22;
    }

    @Override
    public int getQueryToken() {
        return 23;
    }

    public void removeAutoProfile(AutoProfile profile) {
        dbExpressions.removeAutoProfileAsync(this, profile);
    }

    public void saveAutoProfile(AutoProfile profile) {
        try {
            JsonFileManager jsonFileManager = new JsonFileManager(getContext());
            // An IOException here skips the database call entirely, and the listener gets no
            // callback.
            String fileName = jsonFileManager.parsPidsToJson(profile.getEnhancedProfilePids());

            dbExpressions.saveAutoProfileAsync(this, profile, fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void updateAutoProfile(AutoProfile profile) {
        try {
            JsonFileManager jsonFileManager = new JsonFileManager(getContext());

            String fileName = jsonFileManager.parsPidsToJson(profile.getEnhancedProfilePids());

            // Assigned only after the JSON file was written. A failed write therefore leaves the
            // previous profile in place for getChangedAutoProfile.
            changedAutoProfile = profile;
            dbExpressions.updateAutoProfileAsync(this, profile, fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
