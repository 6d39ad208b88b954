// Stand-in for Firebase Analytics, which no registry here serves: writes each event it is given to
// the log; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Logs any name; Firebase drops invalid ones, such as names over 40 characters.
        Log.i(TAG, "event " + name + (params == null ? "" : " " + params));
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
