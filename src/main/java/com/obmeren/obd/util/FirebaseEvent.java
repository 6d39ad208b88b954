/*
 * Sends Firebase Analytics events through one FirebaseAnalytics instance, either as a
 * select-content event tagged with a LogEvent name or as any event code with its own Bundle.
 */
package com.obmeren.obd.util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obmeren.obd.App;

public class FirebaseEvent {

    /**
     * Initialized when the class loads, so App.getInstance() must already return the application
     * before any method here is first used.
     */
    private static FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(App.getInstance().getBaseContext());

    /**
     * Record firebase select_content event
     *
     * @param event - event whose name is sent as the content type
     */
    public static void logEvent(LogEvent event){
        Bundle mBundle = new Bundle();
        // The enum constant's name, for example trip_share, is sent verbatim, so renaming a
        // constant changes the reported value.
        mBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, event.name());
        FirebaseEvent.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, mBundle);
    }

    public static void logEvent(String code, Bundle data){
        mFirebaseAnalytics.logEvent(code, data);
    }

    public enum LogEvent{
        trip_notification_show,
        trip_notification_click,
        dashboard_add_gauge,
        dashboard_add_dashboard,
        app_is_connected,
        trip_share,
        read_command_profiles
    }
}
