// Stand-in for Firebase Analytics, which no registry here serves: keeps the events it is given in
// memory and writes each to the log; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(new Pair<>(name, params));
        }
        Log.i(TAG, "event " + name + (params == null ? "" : " " + params));
    }

    /** The events logged so far, oldest first: each name with its parameters. */
    public List<Pair<String, Bundle>> getEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }

    public static final class Event {

        public static final String SELECT_CONTENT = "select_content";

        private Event() {
        }
    }

    public static final class Param {

        public static final String CONTENT_TYPE = "content_type";

        private Param() {
        }
    }
}
