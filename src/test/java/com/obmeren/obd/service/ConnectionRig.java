/*
 * Each test gets a fresh ELM327 server and fresh preferences from startAdapter, builds its manager
 * through newManager, and reads the connection job's reports from progress and result. stopAll
 * then clears the static state the app keeps, so tests do not depend on their order.
 */
package com.obmeren.obd.service;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.service.conectionobd.ObdSocket;
import com.obmeren.obd.service.connection.AppResultsReceiver;
import com.obmeren.obd.service.connection.ConnectToVehicleServiceHelper;
import com.obmeren.obd.util.tripstatistics.TripStatisticsManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import elm327.Elm327Server;

/**
 * Shared set-up of the service tests: the ELM327 stand-in on a free 127.0.0.1 port, the app's
 * Wi-Fi settings pointed at it, the default vehicle profile active, and a results receiver that
 * keeps what the connection job reports. Singletons of the app outlive a test in Robolectric's
 * class loader, so the ones the services keep are cleared after each test.
 */
public abstract class ConnectionRig {
    protected Context app;
    protected Elm327Server server;
    protected ConnectionManager manager;
    protected final List<Integer> progress = new ArrayList<>();
    /**
     * volatile, so a write from any thread is seen by the await conditions polling it on the test
     * thread.
     */
    protected volatile Bundle result;
    /**
     * Code 200 adds one progress step and code 300 stores the final bundle; any other code is
     * ignored.
     */
    protected final AppResultsReceiver.Receiver receiver = (code, data) -> {
        if (code == 200) progress.add(data.getInt("PARAM_PROGRESS"));
        if (code == 300) result = data;
    };

    @Before
    public void startAdapter() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take any free port; getPort() then returns the one the Wi-Fi
        // settings point at.
        server = Elm327Server.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(SettingsHelper.CONNECTION_LIST_KEY, SettingsHelper.CONNECTION_TYPE_WIFI)
                .putString(SettingsHelper.PREF_WIFI_IP_KEY, "127.0.0.1")
                .putString(SettingsHelper.PREF_WIFI_PORT_KEY, String.valueOf(server.getPort()))
                .commit();
        // The result is unused; the call only loads the active profile before the services ask for
        // it.
        ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
    }

    /** A manager as a screen makes one; with auto-connection on this already connects. */
    protected ConnectionManager newManager() {
        ConnectionManager manager = new ConnectionManager(app);
        manager.setConnectionToObdListener(null);
        manager.setConnectionToVehicleListener(null);
        return manager;
    }

    protected void setPreference(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    @After
    public void stopAll() throws Exception {
        // Running services go first, then the server, the shared socket and the two singletons, so
        // the next test starts with none of them.
        ServiceHost.reset();
        server.close();
        ObdSocket.setSocket(null);
        ReflectionHelpers.setStaticField(ConnectToVehicleServiceHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(TripStatisticsManager.class, "instance", null);
    }
}
