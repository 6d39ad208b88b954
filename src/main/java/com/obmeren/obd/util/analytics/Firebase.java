/*
 * A lazily created singleton that sends events to Firebase Analytics using the App instance as its
 * context. Events are sent either without parameters or with one string parameter.
 */
package com.obmeren.obd.util.analytics;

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

    public static Firebase getInstance() {
        if (instance == null) {
            instance = new Firebase(App.getInstance());
        }
        return instance;
    }

    /**
     * Passes a null bundle, so the event is logged with no parameters.
     */
    public void log(String title) {
        FirebaseAnalytics.getInstance(context).logEvent(title, null);
    }

    public void log(String title, String eventParam, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(eventParam, value);
        FirebaseAnalytics.getInstance(context).logEvent(title, bundle);
    }
}
