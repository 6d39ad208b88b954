/*
 * Keeps a single Settings object that reads and writes two int values in the app's private
 * preferences file named by SETTINGS_NAME. Each getter returns 0 when its key was never stored.
 * Each setter saves with apply(), which updates the in-memory values at once and writes them to
 * disk in the background.
 */
package com.test.dash.dashtest;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class for saving and retrieve values in "SharedPreferences"
 */

public class Settings {

    private static Settings instance;

    private SharedPreferences sharedPreferences;

    private final String SETTINGS_NAME = "SETTINGS_NAME";

    private final String DASHBOARD_STYLE_ATTR_BACKGROUND = "DASHBOARD_STYLE_ATTR_BACKGROUND";
    private final String DEFAULT_ANALOG_GAUGE_WIDTH = "DEFAULT_ANALOG_GAUGE_WIDTH";

    private Settings(Context context) {
        sharedPreferences = context.getSharedPreferences(SETTINGS_NAME, 0);
    }

    /**
     * The first call's context opens the preferences file, and later calls ignore their argument
     * and return that same object.
     */
    public static Settings getInstance(Context context) {
        if (instance == null) {
            instance = new Settings(context);
        }
        return instance;
    }

    public int getDashboardStyleAttrBackground() {
        return sharedPreferences.getInt(DASHBOARD_STYLE_ATTR_BACKGROUND, 0);
    }

    public int getDefaultAnalogGaugeWidth() {
        return sharedPreferences.getInt(DEFAULT_ANALOG_GAUGE_WIDTH, 0);
    }

    public void setDashboardStyleAttrBackground(int value) {
        sharedPreferences.edit().putInt(DASHBOARD_STYLE_ATTR_BACKGROUND, value).apply();
    }

    public void setDefaultAnalogGaugeWidth(int value) {
        sharedPreferences.edit().putInt(DEFAULT_ANALOG_GAUGE_WIDTH, value).apply();
    }
}
