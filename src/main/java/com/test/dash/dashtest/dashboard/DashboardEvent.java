/*
 * Callbacks a dashboard host exposes for adding and removing dashboards and devices, applying a
 * pattern by key, saving device sizes and checking modes. It also supplies the launcher for the
 * style activity.
 */
package com.test.dash.dashtest.dashboard;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.test.dash.dashtest.defaultgauge.DefaultGauge;

public interface DashboardEvent {
    void addDashboard(boolean isEvent);
    DefaultGauge setDynamicPattern(String key);
    void saveDynamicDeviceSize();
    boolean addDevice();
    void removeDevice(String key);
    void createdDefaultView(boolean isEvent, int deviceId);
    void checkedCurrentMode(boolean isEvent);
    void removeCurrentDashboard();
    void deviceLoaded();
    ActivityResultLauncher<Intent> getDeviceStyleActivityResultLauncher();
}
