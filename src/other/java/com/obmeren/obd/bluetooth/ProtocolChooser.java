/*
 * Finds an OBD protocol the vehicle answers on by selecting each protocol in turn and sending a
 * test command, remembering the first that works in a static field read by getSelectedObdProtocol.
 */
package com.obmeren.obd.bluetooth;

import com.obmeren.obd.obdcommands.commands.protocol.ObdRawCommand;
import com.obmeren.obd.obdcommands.commands.protocol.SelectProtocolCommand;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.exceptions.ResponseException;
import com.obmeren.obd.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ProtocolChooser {
    private static final String TAG = "ProtocolChooser";
    private static final String PROTOCOL_CHOOSER_EVENT = "PROTOCOL_CHOOSER_177";
    private static ObdProtocol selectedObdProtocol = ObdProtocol.AUTO;

    public interface ProgressListener {
        void onProgress(int progress) throws InterruptedException;
    }

    /**
     * Resets the remembered protocol to AUTO first, so after a failed search it reads AUTO.
     */
    public static boolean find(String testCommand, InputStream is, OutputStream os,
                               ProgressListener listener, String deviceAddress)
            throws IOException, InterruptedException {
        selectedObdProtocol = ObdProtocol.AUTO;
        return find(selectedObdProtocol, testCommand, is, os, listener, deviceAddress);
    }

    public static boolean find(ObdProtocol protocol, String testCommand, InputStream is,
                               OutputStream os, ProgressListener listener, String deviceAddress)
            throws IOException, InterruptedException {
        List<ObdProtocol> protocolsList = new ArrayList<>();
        // The LinkedHashSet puts the requested protocol first and drops its second copy from the
        // enum values, so each protocol is tried once and progress runs from 0 to values().length
        // - 1.
        Set<ObdProtocol> linked = new LinkedHashSet<>();
        linked.add(protocol);
        Collections.addAll(linked, ObdProtocol.values());
        protocolsList.addAll(linked);

        for (int i = 0; i < protocolsList.size(); i++) {
            listener.onProgress(i);
            ObdProtocol p = protocolsList.get(i);
            Log.d(TAG, "Try OBD protocol: " + p.toString());
            try {
                new SelectProtocolCommand(p).run(is, os);
                new ObdRawCommand(testCommand).run(is, os);
                // check was successful
                selectedObdProtocol = p;
                return true;
            } catch (ResponseException e) {
                // responses of ECU was bad, try another protocol
                Log.d(TAG, "Unsupported protocol: " + p.toString(), e);
            }
        }
        return false;
    }

    public static ObdProtocol getSelectedObdProtocol() {
        return selectedObdProtocol;
    }
}
