/*
 * Saves, updates and removes auto profiles through DBExpressions' asynchronous methods, passing
 * itself as the query handler. The results then arrive at the CallBackListener wired in by
 * BaseAsyncQueueHandler. Before saving or updating, the profile's enhanced PIDs are serialized to
 * JSON with JsonFileManager. The token getters return a fixed number for each kind of operation.
 */
package com.obmeren.obd.data.loader;

import android.content.Context;

import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.util.JsonFileManager;

import java.io.IOException;

public class AutoProfileAsyncQueryHandler extends BaseAsyncQueueHandler {

    private final DBExpressions dbExpressions;
    private AutoProfile changedAutoProfile;

    public AutoProfileAsyncQueryHandler(Context ctx) {
        // With no listener, completion callbacks are dropped.
        this(ctx, null);
    }


    public AutoProfileAsyncQueryHandler(Context ctx, CallBackListener listener) {
        super(ctx, listener);
        dbExpressions = new DBExpressions(ctx);
    }


    public void saveAutoProfile(AutoProfile autoProfile) {

        try {
            JsonFileManager jsonFileManager = new JsonFileManager(getContext());
            // If serialization throws IOException, the save is never issued, and the listener is
            // never called.
            String json = jsonFileManager.parsPidsToJson(autoProfile.getEnhancedProfilePids());
            dbExpressions.saveAutoProfileAsync(this, autoProfile, json);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void removeAutoProfile(AutoProfile autoProfile) {

        dbExpressions.removeAutoProfileAsync(this, autoProfile);
    }

    public void updateAutoProfile(AutoProfile autoProfile) {

        try {
            JsonFileManager jsonFileManager = new JsonFileManager(getContext());
            String json = jsonFileManager.parsPidsToJson(autoProfile.getEnhancedProfilePids());
            // Stored before the asynchronous update starts, so the getter returns this profile
            // even while the update is pending. saveAutoProfile does not set it.
            changedAutoProfile = autoProfile;
            dbExpressions.updateAutoProfileAsync(this, autoProfile, json);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public AutoProfile getChangedAutoProfile() {
        return this.changedAutoProfile;
    }

    //---------------------------------------------------------------------


    @Override
    public int getQueryToken() {
        return 23;
    }


    @Override
    public int getRemoveToken() {
        return 21;
    }


    @Override
    public int getInsertToken() {
        return 20;
    }


    @Override
    public int getUpdateToken() {
        return 22;
    }
}
