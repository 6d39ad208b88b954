/*
 * Sends library messages to the Android debug log under one tag, and a null message is written as
 * "null" through String.valueOf.
 */
package com.obmeren.obd.obdcommands.utils;

import android.util.Log;

/**
 * Debug log of the command library.
 */
public final class Logger {
    private static final String TAG = "ObdCommands";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
