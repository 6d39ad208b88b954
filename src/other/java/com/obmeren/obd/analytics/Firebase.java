/*
 * Logs analytics events through a lazily created singleton bound to the App instance, sending
 * either no parameters or a single string parameter in a Bundle.
 */
package com.obmeren.obd.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obmeren.obd.App;

public class Firebase {

    private Context context;
    private static Firebase instance;

    private Firebase(Context context) {
        this.context = context;
    }

    /**
     * This is not synchronized, and App.getInstance() must already return the application on the
     * first call.
     */
    public static Firebase getInstance() {
        if (instance == null) {
            instance = new Firebase(App.getInstance());
        }
        return instance;
    }

    public void log(String event) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(event, null);
    }

    /**
     * Each call logs exactly one key-value pair.
     */
    public void log(String event, String paramName, String paramValue) {
        Bundle bundle = new Bundle();
        bundle.putString(paramName, paramValue);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(event, bundle);
    }
}
