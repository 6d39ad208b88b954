/*
 * Asks the vehicle which OBD PIDs it supports and returns them as a map from PID key to supported
 * flag. loadInBackground sends the range commands one after another over the socket streams. In
 * emulator mode it uses a demo stream and an output stream that discards writes instead. Each
 * range's answer is logged to Firebase Analytics. A later range is queried only if an earlier
 * answer marked its key as supported.
 */
package com.obmeren.obd.loader;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obmeren.obd.obdcommands.commands.base.AvailablePidsCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_01_20;
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_21_40;
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_41_60;
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_61_80;
import com.obmeren.obd.service.conectionobd.ObdSocket;
import com.obmeren.obd.settings.SettingsHelper;
import com.obmeren.obd.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class AvailablePidsLoader extends AsyncTaskLoader<Map<String, Boolean>> {
    private static final String TAG = "AvailablePidsLoader";

    private ObdSocket socket;

    public AvailablePidsLoader(Context context, ObdSocket socket) {
        super(context);
        this.socket = socket;
    }

    @Override
    protected void onStartLoading() {
        // Every start triggers a new round of queries; results are not cached.
        forceLoad();
    }

    @Override
    public Map<String, Boolean> loadInBackground() {
        // Filled range by range; the same map is returned whether or not a step failed.
        Map<String, Boolean> availablePidsMap = new HashMap<>(150);

        try {
            AvailablePidsCommand command = new AvailablePidsCommand_01_20();
            command.run(getInputStream(command), getOutputStream());
            availablePidsMap.putAll(command.getAvailablePids());
            logAvailablePids("Available_PIDs_00", command.getAvailablePids());

            // Each 100 ms pause delays the next range query, and the pauses run even when the next
            // range is skipped.
            Thread.sleep(100);

            // The containsKey check keeps get from returning null into the boolean test. For
            // example, if the first reply holds "20"=true, the 21 to 40 range is requested;
            // otherwise it is skipped.
            if (availablePidsMap.containsKey("20") && availablePidsMap.get("20")) {
                AvailablePidsCommand command_21_40 = new AvailablePidsCommand_21_40();
                command_21_40.run(getInputStream(command_21_40), getOutputStream());
                availablePidsMap.putAll(command_21_40.getAvailablePids());
                logAvailablePids("Available_PIDs_20", command_21_40.getAvailablePids());
            }

            Thread.sleep(100);

            if (availablePidsMap.containsKey("40") && availablePidsMap.get("40")) {
                AvailablePidsCommand command_41_60 = new AvailablePidsCommand_41_60();
                command_41_60.run(getInputStream(command_41_60), getOutputStream());
                availablePidsMap.putAll(command_41_60.getAvailablePids());
                logAvailablePids("Available_PIDs_40", command_41_60.getAvailablePids());
            }

            Thread.sleep(100);

            if (availablePidsMap.containsKey("60") && availablePidsMap.get("60")) {
                AvailablePidsCommand command_61_80 = new AvailablePidsCommand_61_80();
                command_61_80.run(getInputStream(command_61_80), getOutputStream());
                availablePidsMap.putAll(command_61_80.getAvailablePids());
                logAvailablePids("Available_PIDs_60", command_61_80.getAvailablePids());
            }
        } catch (Exception e) {
            // Any failure, including an interrupted sleep, ends the remaining queries. The map
            // keeps the ranges already read, so a partial result looks the same as a full one to
            // the caller.
            Log.e(TAG, e.getClass().getSimpleName() + " exception: " + e.getMessage());
            com.obmeren.obd.util.Log.logCrashlyticsException(e);
        }
        return availablePidsMap;
    }

    private void logAvailablePids(String eventName, Map<String, Boolean> pids) {
        Bundle mFirebaseBundle = new Bundle();
        for (Map.Entry<String, Boolean> pidEntry : pids.entrySet()) {
            Log.d(TAG, pidEntry.getKey() + "=" + pidEntry.getValue());
            // Values go in as "true" or "false" strings, one bundle key per PID.
            mFirebaseBundle.putString(pidEntry.getKey(), pidEntry.getValue().toString());
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        firebaseAnalytics.logEvent(eventName, mFirebaseBundle);
    }

    private InputStream getInputStream(ObdCommand obdCommand) throws IOException {
        if (SettingsHelper.isEmulatorModeEnabled(getContext())) {
            final double random = Math.random();
            // random * 100, truncated, gives a demo index from 0 to 99.
            return obdCommand.getDemoStream((int) (random * 100));
        }
        return socket.getInputStream();
    }

    private OutputStream getOutputStream() throws IOException {
        if (SettingsHelper.isEmulatorModeEnabled(getContext())) {
            // In emulator mode requests are written nowhere, since replies come from the demo
            // stream.
            return new OutputStream() {
                @Override
                public void write(int oneByte) throws IOException {
                    // do nothing
                }
            };
        }
        return socket.getOutputStream();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Reset also cancels any load in progress.
        onStopLoading();
    }

}
