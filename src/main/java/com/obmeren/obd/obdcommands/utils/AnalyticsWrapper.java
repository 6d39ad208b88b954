/*
 * Forwards named events with a Bundle of parameters to one FirebaseAnalytics instance, which is
 * created once, from AppContext.getContext(), when the class loads.
 */
package com.obmeren.obd.obdcommands.utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsWrapper {
    private static FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getContext());

    public static void logEvent(String event, Bundle bundle) {
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    public static class Event {
        public static final String TROUBLE_CODES = "trouble_codes";
    }
}
