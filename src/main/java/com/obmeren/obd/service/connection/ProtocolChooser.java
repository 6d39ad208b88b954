/*
 * Finds an OBD protocol the adapter can use by selecting each candidate in turn over the given
 * streams and sending a caller-supplied check command, stopping at the first candidate whose reply
 * carries data. The winning protocol is kept in shared static state, which getSelectedObdProtocol
 * reads. On success, the two commands that reached the working state are appended to the
 * connection history. The listener is told the candidate index before each try and can abort the
 * search by throwing InterruptedException.
 */
package com.obmeren.obd.service.connection;

import androidx.annotation.NonNull;

import com.obmeren.obd.obdcommands.commands.protocol.SelectProtocolCommand;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.exceptions.ResponseException;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.ErrorEcu;
import com.obmeren.obd.obdcommands.v2.MetaData;
import com.obmeren.obd.obdcommands.v2.commands.PidCommand;
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError;
import com.obmeren.obd.obdcommands.v2.parser.calculate.pids.CheckConnectionParser;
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
    /**
     * Last protocol that passed the check. The shorter find overload resets it to AUTO, and it is
     * left unchanged when every candidate fails.
     */
    private static ObdProtocol selectedObdProtocol = ObdProtocol.AUTO;
    /**
     * Fallback order tried after the preferred protocol. AUTO sits third here, so it is not the
     * first guess unless it is passed as preferred.
     */
    private static final ObdProtocol[] obdProtocols = new ObdProtocol[]{
            ObdProtocol.ISO_15765_4_CAN,
            ObdProtocol.ISO_14230_4_KWP_FAST,
            ObdProtocol.AUTO,
            ObdProtocol.ISO_9141_2,
            ObdProtocol.ISO_14230_4_KWP,
            ObdProtocol.ISO_15765_4_CAN_B,
            ObdProtocol.SAE_J1850_PWM,
            ObdProtocol.SAE_J1850_VPW,
            ObdProtocol.ISO_15765_4_CAN_C
    };

    public interface ProgressListener {
        /**
         * Receives the zero-based index of the candidate about to be tried. An
         * InterruptedException thrown here propagates out of find and ends the search.
         */
        void onProgress(int i) throws InterruptedException;
    }

    @NonNull
    public static ObdProtocol getSelectedObdProtocol() {
        return selectedObdProtocol;
    }

    public static boolean find(
            @NonNull final ObdProtocol preferredObdProtocol,
            @NonNull final String checkConnectionCmdRaw,
            @NonNull final InputStream inputStream,
            @NonNull final OutputStream outputStream,
            @NonNull final ProgressListener progressListener,
            @NonNull final ConnectionCmdsHistory connectionCmdsHistory)
            throws IOException, InterruptedException {

        // LinkedHashSet keeps insertion order and drops repeats, so the preferred protocol goes
        // first and is not tried twice. For example, preferred ISO_9141_2 gives ISO_9141_2, CAN,
        // KWP_FAST, AUTO, KWP and so on, which is nine entries, not ten.
        Set<ObdProtocol> preferredObdProtocols = new LinkedHashSet<>();
        preferredObdProtocols.add(preferredObdProtocol);
        Collections.addAll(preferredObdProtocols, obdProtocols);
        List<ObdProtocol> protocols = new ArrayList<>(preferredObdProtocols);

        // The new list is opened before any attempt, but commands are added only on success, so a
        // failed search leaves it empty.
        connectionCmdsHistory.addNewCmdList();
        for (int i = 0; i < protocols.size(); i++) {
            progressListener.onProgress(i);

            final ObdProtocol obdProtocol = protocols.get(i);
            Log.d(TAG, "Try OBD protocol: " + obdProtocol.toString());
            try {
                SelectProtocolCommand selectProtocolCommand = new SelectProtocolCommand(obdProtocol);
                // The protocol must be set on the adapter before the check command is sent, so the
                // check runs under this candidate.
                selectProtocolCommand.run(inputStream, outputStream);

                MetaData metaData = new MetaData(
                        "CHECK_CONNECTION",
                        checkConnectionCmdRaw,
                        "",
                        -1,
                        "");

                // Wraps the raw check string as an ad-hoc PID so it is sent and parsed like any
                // other command.
                PidCommand checkConnectionPid = new PidCommand(
                        metaData,
                        obdProtocol,
                        new CheckConnectionParser());

                checkConnectionPid.run(
                        inputStream,
                        outputStream
                );
                ResponseException customError = null;
                boolean isHasResult = false;
                // An ErrorEcu rejects the candidate at once. Otherwise the candidate fails only
                // when no ECU returned a result and at least one returned an error, so a single
                // answering ECU is enough to accept it.
                for (Ecu ecu : checkConnectionPid.getResponseV2().getEcuList()) {
                    if (ecu instanceof ErrorEcu) {
                        DefaultError error = (DefaultError) checkConnectionPid.getResponseV2().getError(ecu);
                        throw error.getException();
                    }
                    if (checkConnectionPid.getResponseV2().getResult(ecu) != null) {
                        isHasResult = true;
                    }
                    if (checkConnectionPid.getResponseV2().getError(ecu) != null) {
                        customError = ((DefaultError)checkConnectionPid.getResponseV2().getError(ecu)).getException();
                    }
                }
                //если нет данных, но есть ошибка
                if (!isHasResult && customError != null) throw customError;

                selectedObdProtocol = obdProtocol;
                // Records the select-protocol command in its ATSP text form, then the check
                // command, in the order they were sent.
                connectionCmdsHistory.addCmd("ATSP" + obdProtocol.getValue());
                connectionCmdsHistory.addCmd(checkConnectionCmdRaw);
                return true;
            } catch (ResponseException e){
                Log.d(TAG, "Unsupported protocol: " + obdProtocol.toString(), e);
            }
        }
        return false;
    }

    /**
     * Uses AUTO as the preferred protocol, so AUTO is tried first and then the fixed list without
     * its own AUTO entry.
     */
    public static boolean find(
            @NonNull final String checkConnectionCmdRaw,
            @NonNull final InputStream inputStream,
            @NonNull final OutputStream outputStream,
            @NonNull final ProgressListener progressListener,
            @NonNull final ConnectionCmdsHistory connectionCmdsHistory)
            throws IOException, InterruptedException {

        selectedObdProtocol = ObdProtocol.AUTO;
        return find(
                selectedObdProtocol,
                checkConnectionCmdRaw,
                inputStream,
                outputStream,
                progressListener,
                connectionCmdsHistory
        );
    }
}
