/*
 * Writes tagged log lines to standard output with a level prefix, such as "DEBUG: tag: msg".
 */
package com.obmeren.obd.obdcommands.utils.units;

public abstract class SystemLog {

    public static int d(String tag, String msg) {
        System.out.println("DEBUG: " + tag + ": " + msg);
        // Every method returns 0, whatever the message.
        return 0;
    }

    public static int e(String tag, String msg) {
        System.out.println("ERROR: " + tag + ": " + msg);
        return 0;
    }

    public static int i(String tag, String msg) {
        System.out.println("INFO: " + tag + ": " + msg);
        return 0;
    }

    public static int w(String tag, String msg) {
        System.out.println("WARN: " + tag + ": " + msg);
        return 0;
    }

}
