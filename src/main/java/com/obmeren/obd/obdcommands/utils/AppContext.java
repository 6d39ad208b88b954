/*
 * Static holder of the application Context, and getContext gives null until init has run.
 */
package com.obmeren.obd.obdcommands.utils;

import android.content.Context;

/**
 * Application context of the command library. The application sets it once at start.
 */
public final class AppContext {
    private static Context context;

    private AppContext() {
    }

    public static void init(Context appContext) {
        // Storing the application context instead of the one passed in keeps an Activity from
        // being held by the static field.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
