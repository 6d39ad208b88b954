/*
 * Static wrappers around android.util.Log that pass the caller's tag through; only the
 * exception-recording methods that take no tag use the fixed "OBD" tag. String.valueOf turns a
 * null message into the text "null".
 */
package com.obmeren.obd.util;

/**
 * The app's log: messages and recorded (non-fatal) exceptions go to the Android log.
 */
public final class Log {

    private static final String TAG = "OBD";

    /**
     * Cannot be instantiated; every method is static.
     */
    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message, Throwable throwable) {
        android.util.Log.d(tag, String.valueOf(message), throwable);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, String.valueOf(message));
    }

    public static void w(String tag, String message, Throwable throwable) {
        android.util.Log.w(tag, String.valueOf(message), throwable);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, String.valueOf(message), throwable);
    }

    /**
     * Developer log line with a numeric code, e.g. an ad error code or -1 when there is none.
     */
    public static void devMaryLog(String tag, String message, int code) {
        // Appends the code in brackets, so "load failed" with 3 logs "load failed (3)".
        android.util.Log.d(tag, message + " (" + code + ")");
    }

    public static void logCrashlyticsException(Throwable throwable) {
        // The throwable's own message becomes the log message, or "null" when it has none.
        android.util.Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void recordException(Throwable throwable) {
        // Logs the same way as logCrashlyticsException: tag OBD and the throwable's message.
        logCrashlyticsException(throwable);
    }

    public static void recordException(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, String.valueOf(message), throwable);
    }
}
