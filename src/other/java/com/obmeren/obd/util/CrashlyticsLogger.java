package com.obmeren.obd.util;

import io.fabric.sdk.android.DefaultLogger;

public class CrashlyticsLogger extends DefaultLogger {

    /**
     * The level goes unchanged to DefaultLogger; only the force flag is overridden below.
     */
    public CrashlyticsLogger(int level) {
        super(level);
    }

    // Never forces output; logging always follows the configured level
    @Override
    public void log(int priority, String tag, String msg, boolean force) {
        super.log(priority, tag, msg, false);
    }
}
