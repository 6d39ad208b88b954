/*
 * Opens a link to an OBD adapter over Wi-Fi or Bluetooth, configures it, settles on a protocol,
 * reads the responding ECU ids and builds a new Session from them. startConnection runs the whole
 * sequence under this object's monitor: it logs the environment, opens the socket through
 * ConnectivityManager, resets the adapter, applies the profile's own commands or searches for a
 * protocol with ProtocolChooser, turns headers on, sends the profile's test command and reads the
 * protocol number. Progress (code 200) and the final result (code 300) go to an optional
 * ResultReceiver, and every INIT_ERROR result also closes the socket. The thread set with
 * setThread and the interrupt flag are checked before each report, so a cancelled attempt stops at
 * its next report. Only a fully successful run publishes the socket through ObdSocket.setSocket.
 */
package com.obmeren.obd.service.connectiontovehicle;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;

import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.FuelConsumptionTypeForEcuCommand;
import com.obmeren.obd.obdcommands.commands.protocol.DescribeProtocolNumberCommand;
import com.obmeren.obd.obdcommands.commands.protocol.ElmResetCommand;
import com.obmeren.obd.obdcommands.commands.protocol.HeadersOnCommand;
import com.obmeren.obd.obdcommands.commands.protocol.ObdRawCommand;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.exceptions.BusInitException;
import com.obmeren.obd.obdcommands.exceptions.EmptyResponseException;
import com.obmeren.obd.obdcommands.exceptions.MisunderstoodCommandException;
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException;
import com.obmeren.obd.obdcommands.exceptions.NoDataException;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.exceptions.ResponseException;
import com.obmeren.obd.obdcommands.exceptions.StoppedException;
import com.obmeren.obd.obdcommands.exceptions.UnableToConnectException;
import com.obmeren.obd.obdcommands.exceptions.UnknownErrorException;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.CmdLogger;
import com.obmeren.obd.service.conectionobd.ObdSocket;
import com.obmeren.obd.service.exceptions.BluetoothOffException;
import com.obmeren.obd.service.exceptions.BluetoothPairException;
import com.obmeren.obd.service.exceptions.CannotConnectToBluetoothDeviceException;
import com.obmeren.obd.service.exceptions.CannotConnectToWifiDeviceException;
import com.obmeren.obd.service.exceptions.NoBluetoothDeviceException;
import com.obmeren.obd.util.Log;
import com.obmeren.obd.util.bluetooth.ConnectivityManager;
import com.obmeren.obd.util.bluetooth.ProtocolChooser;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the socket and command history of one connection attempt; if setThread is never called,
 * cancellation is seen only through the interrupt flag.
 */
public class ConnectToVehicle {

    private static final String TAG = ConnectToVehicle.class.getName();
    /**
     * Volatile so that a thread set from another thread is seen by the worker running
     * startConnection.
     */
    private volatile Thread thread;
    /**
     * Assigned by ConnectivityManager.connect, set back to null by closeSocket, and handed to
     * ObdSocket only once startConnection succeeds.
     */
    private ObdSocket socket;
    /**
     * Created fresh for each attempt after the adapter reset and before
     * runConnectionProfileCommands, which writes into it; it ends up on the new Session.
     */
    private ConnectionCmdsHistory connectionCmdsHistory = null;

    // protocol for newly initialized session
    ObdProtocol protocol;
    // sessionId for newly initialized session
    String sessionId = Long.toString(System.currentTimeMillis() / 1000);

    /**
     * Optional; when null, progress and results are dropped, but sendResult still closes the
     * socket on INIT_ERROR.
     */
    private ResultReceiver mResultReceiver;

    /**
     * NO_ERRORS and INIT_ERROR go into PARAM_RESULT; the other constants, and -1, go into
     * PARAM_RESULT_MSG_WHAT as the reason.
     */
    public static final int NO_ERRORS = 0;
    public static final int INIT_ERROR = 1;
    public static final int BLUETOOTH_IS_OFF = 2;
    public static final int CANNOT_CONNECT_TO_BT_DEVICE = 3;
    public static final int BLUETOOTH_HAS_NO_PAIR = 4;
    public static final int NO_BT_PERMISSIONS = 5;
    public static final int NO_BLUETOOTH_DEVICE_SELECTED = 1;
    public static final int OBD_COMMAND_FAILURE = 10;
    public static final int OBD_COMMAND_FAILURE_UTC = 12;
    public static final int CANNOT_CONNECT_TO_WIFI_DEVICE = 16;
    public static final int PROFILE_IS_NOT_EXISTS = 18;

    /**
     * Returns true only when every step through the fuel consumption query completes; each handled
     * failure sends INIT_ERROR with a reason code and returns false. If the thread check inside a
     * report throws, that InterruptedException can leave this method instead of a false return.
     */
    public boolean startConnection(final Context context) throws InterruptedException {
        synchronized (this) {
            // Without an active profile nothing is logged or opened; only PROFILE_IS_NOT_EXISTS is
            // reported.
            if (ActiveVehicleProfile.getInstance().isExistsProfile()) {
                // Locale.US keeps the digits and layout of the log timestamp the same on every
                // device locale.
                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);

                String msg = "***************" + "\n" +
                        "Starting connection..." + "\n" +
                        dateFormat.format(new Date()) + "\n";
                String androidV = "Android version: " + Build.VERSION.SDK_INT + "\n";
                // The suffixes are independent: a free install without the full subscription but
                // owning the diagnostics edition logs "Application version: 226_DIAGNOSTICS",
                // while a paid one with both logs "226_FULL_DIAGNOSTICS".
                String appVersion = "Application version: " +
                        226 +
                        (Settings.getInstance(context).isFree() && !Settings.getInstance(context).isFullAppSubsPurchased() ? "" : "_FULL") +
                        (Settings.getInstance(context).isDiagnosticsEditionOwned() ? "_DIAGNOSTICS" : "") + "\n";
                String autoProfile = "Connection profile: " +
                        ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getBrand() + ": " +
                        ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getEnhancedProfileName() + "\n";

                String connectionType;

                // Only the exact lowercase value "wifi" selects the Wi-Fi text; any other value is
                // logged as Bluetooth.
                if (SettingsHelper.getConnectionType(context).equals("wifi")) {
                    connectionType = "Connection type: WI-FI" + "\n" +
                            "ip: " + SettingsHelper.getWifiIp(context) + "\n" +
                            "port: " + SettingsHelper.getWifiPort(context);
                } else {
                    connectionType = "Connection type: BLUETOOTH" + "\n" +
                            "BT device name: " + SettingsHelper.getBluetoothDeviceName(context);
                }

                msg += androidV;
                msg += appVersion;
                msg += autoProfile;
                msg += connectionType;

                // Logged before any I/O so that a failed attempt still leaves this header in the
                // command log.
                CmdLogger.log(context, msg);

                try {
                    // Every percentage from ConnectivityManager is written to the command log and
                    // then passed through sendProgress, so it is subject to the same thread check.
                    ConnectivityManager.ConnectionListener incomingConListener =
                            new ConnectivityManager.ConnectionListener() {
                                @Override
                                public void publishProgress(int percent) throws InterruptedException {
                                    CmdLogger.log(context, percent + "%");
                                    sendProgress(percent);
                                }
                            };
                    try {
                        // An interrupt during this pause lands in the InterruptedException branch
                        // below and reports reason -1.
                        Thread.sleep(500);
                        // The id is ConnectivityManager's class name followed by the current
                        // thread id; with thread id 42 it ends in "ConnectivityManager42".
                        String clientThreadId = ConnectivityManager.class.getName() + String.valueOf(Thread.currentThread().getId());
                        ConnectivityManager incomingConManager = new ConnectivityManager(incomingConListener, clientThreadId);
                        socket = incomingConManager.connect(context, incomingConListener);
                    } catch (SecurityException e) {
                        // Each failure to open the socket maps to its own reason code; sendResult
                        // then closes whatever socket exists.
                        Log.d(TAG, e.getMessage());
                        CmdLogger.log(context, e.getMessage());
                        sendResult(INIT_ERROR, NO_BT_PERMISSIONS, "");
                        return false;
                    } catch (BluetoothPairException e) {
                        Log.d(TAG, e.getMessage());
                        CmdLogger.log(context, e.getMessage());
                        sendResult(INIT_ERROR, BLUETOOTH_HAS_NO_PAIR, "");
                        return false;
                    } catch (BluetoothOffException e) {
                        Log.d(TAG, "Bluetooth is off");
                        CmdLogger.log(context, "Bluetooth is off");
                        sendResult(INIT_ERROR, BLUETOOTH_IS_OFF, "");
                        return false;
                    } catch (NoBluetoothDeviceException e) {
                        Log.e(TAG, "No Bluetooth device has been selected.");
                        CmdLogger.log(context, "No Bluetooth device has been selected.");
                        sendResult(INIT_ERROR, NO_BLUETOOTH_DEVICE_SELECTED, "");
                        return false;
                    } catch (CannotConnectToBluetoothDeviceException e) {
                        Log.e(TAG, "There was an error while establishing Bluetooth connection. -> " + e.getMessage());
                        CmdLogger.log(context, "There was an error while establishing Bluetooth connection.");
                        sendResult(INIT_ERROR, CANNOT_CONNECT_TO_BT_DEVICE, "");
                        return false;
                    } catch (CannotConnectToWifiDeviceException e) {
                        Log.e(TAG, "There was an error while establishing Wi-Fi connection. -> " + e.getMessage());
                        CmdLogger.log(context, "There was an error while establishing Wi-Fi connection.");
                        sendResult(INIT_ERROR, CANNOT_CONNECT_TO_WIFI_DEVICE, "");
                        return false;
                    } catch (InterruptedException e) {
                        Log.e(TAG, "Seems that connection task is canceled " + e.getMessage());
                        CmdLogger.log(context, "Seems that connection task is canceled");
                        sendResult(INIT_ERROR, -1, "");
                        return false;
                    }

                    try {

                        Log.d(TAG, "Queueing jobs for connection configuration..");

                        CmdLogger.log(context, "ELM is configured, start connection to ECU");
                        // Progress steps from here: 40 once the socket is open, 45 after reset, 51
                        // and up during protocol work, 85 after headers, 90 after the test
                        // command, 95 after the protocol read, 100 at the end.
                        incomingConListener.publishProgress(40);

                        // Below is to give the adapter enough time to reset
                        // before sending the commands, otherwise the first startup commands
                        // could be ignored.

                        Thread.sleep(400);

                        // Reset adapter, retrying until it answers
                        boolean isReset = false;
                        // MisunderstoodCommandException and EmptyResponseException are retried
                        // immediately, with no limit and no pause, until the attempt is cancelled.
                        // Any other exception aborts the whole connection.
                        while (isReset == false) {
                            isEqualsThread();
                            try {
                                new ElmResetCommand().run(socket.getInputStream(), socket.getOutputStream());
                                isReset = true;
                            } catch (MisunderstoodCommandException ex) {
                                Log.w(TAG, "connecting_to_ecu", ex);
                            } catch (EmptyResponseException eex) {
                                Log.w(TAG, "connecting_to_ecu", eex);
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                                CmdLogger.log(context, "Exception: " + e.getMessage());
                                sendResult(INIT_ERROR, OBD_COMMAND_FAILURE, "");
                                return false;
                            }
                        }
                        Log.d(TAG, "connecting_to_ecu: adapter is reset");
                        incomingConListener.publishProgress(45);

                        // The profile is reloaded from the database by the name saved in Settings
                        // and made active, so the connection string and check command come from
                        // the stored copy.
                        String activeAutoProfileName = Settings.getInstance(context).getActiveAutoProfile();
                        AutoProfile activeAutoProfile = new DBExpressions(context).getAutoProfile(activeAutoProfileName);
                        ActiveVehicleProfile.getInstance().setActiveVehicleProfile(activeAutoProfile);

                        // INITIALIZE THE ELM
                        connectionCmdsHistory = new ConnectionCmdsHistory();
                        // RUN CONNECTION PROFILE TRY CONNECTION TO ELM
                        boolean isSelectedProtocol = runConnectionProfileCommands(context);
                        // The protocol last saved in Settings; it is only passed to the first
                        // protocol search.
                        ObdProtocol protocolLocal = ObdProtocol.getProtocol(Settings.getInstance(context).getObdProtocol());

                        // This single check command serves the three probes, both protocol
                        // searches and the final test whose response gives the ECU ids.
                        String obdCmd = activeAutoProfile
                                .getmEnhancedProfile()
                                .getCheckConnectionCommand();

                        // When the profile set ATSP, no search runs: the check command is sent
                        // three times with delays of 50, 250 and 450 ms (50 + 200 × i), each
                        // success adding a new group to the history and reporting 51, 52 or 53.
                        // Failures are only logged, so even three failures let the sequence
                        // continue.
                        if (isSelectedProtocol) {
                            for (int i = 0; i < 3; i++) {
                                try {
                                    ObdCommand.setResponseTimeDelay(50 + 200L * i);
                                    new ObdRawCommand(obdCmd).run(socket.getInputStream(), socket.getOutputStream());
                                    connectionCmdsHistory.addNewCmdList();
                                    connectionCmdsHistory.addCmd(obdCmd);
                                    sendProgress(51 + i);
                                } catch (ResponseException e) {
                                    Log.d(TAG, "Attempt to connect: " + i, e);
                                }
                            }
                        } else {
                            // Maps the search's own percentage onto the range starting at 51.
                            ProtocolChooser.ProgressListener pl = new ProtocolChooser.ProgressListener() {
                                @Override
                                public void onProgress(int percent) throws InterruptedException {
                                    sendProgress(51 + percent);
                                }
                            };

                            // The response delay is a static setting shared by every ObdCommand,
                            // so each phase sets it before it runs and resets it afterwards.
                            ObdCommand.setResponseTimeDelay(50L);
                            // FIND THE PROTOCOL
                            isSelectedProtocol = ProtocolChooser.find(
                                    protocolLocal,
                                    obdCmd,
                                    socket.getInputStream(),
                                    socket.getOutputStream(),
                                    pl,
                                    connectionCmdsHistory);
                            ObdCommand.setResponseTimeDelay(50L);
                            if (!isSelectedProtocol) {
                                // No working protocol was found, so search once more
                                // with a longer response delay and fall back to AUTO
                                ProtocolChooser.ProgressListener pl2 = new ProtocolChooser.ProgressListener() {
                                    @Override
                                    public void onProgress(int percent) throws InterruptedException {
                                        // The second search reports from 65 upward, after the
                                        // first search's range.
                                        sendProgress(65 + percent);
                                    }
                                };
                                ObdCommand.setResponseTimeDelay(500L);
                                isSelectedProtocol = ProtocolChooser.find(
                                        obdCmd,
                                        socket.getInputStream(),
                                        socket.getOutputStream(),
                                        pl2,
                                        connectionCmdsHistory);
                                // AUTO is saved whenever the first search fails; if the second
                                // search finds a protocol, the block below overwrites it. If both
                                // fail, the sequence still goes on to headers and the test
                                // command.
                                ObdCommand.setResponseTimeDelay(100L);
                                Settings.getInstance(context)
                                        .setObdProtocol(String.valueOf(ObdProtocol.AUTO.getValue()));
                            }
                            if (isSelectedProtocol) {
                                // Saves the protocol ProtocolChooser settled on, so the next
                                // attempt passes it to the first search.
                                String selectedObdProtocolValue = String.valueOf(ProtocolChooser.getSelectedObdProtocol().getValue());
                                Settings.getInstance(context)
                                        .setObdProtocol(selectedObdProtocolValue);
                            }
                        }
                        // The remaining commands run with no extra delay, after a 400 ms pause.
                        ObdCommand.setResponseTimeDelay(0L);
                        Thread.sleep(400);
                        // Headers must be on before the test command, because calculateEcuArray
                        // reads ECU ids from the start of each response line.
                        HeadersOnCommand ho = new HeadersOnCommand();
                        ho.run(socket.getInputStream(), socket.getOutputStream());
                        connectionCmdsHistory.addNewCmdList();
                        connectionCmdsHistory.addCmd("ATH1");
                        incomingConListener.publishProgress(85);
                        // END INITIALIZE THE ELM

                        // ECU_TEST_COMMAND
                        Log.d(TAG, "connecting_to_ecu: ELM is configured");
                        Thread.sleep(400);

                        // SEND THE TEST COMMAND
                        ObdRawCommand ecuTestCommand = new ObdRawCommand(obdCmd);
                        ecuTestCommand.run(socket.getInputStream(), socket.getOutputStream());
                        // The raw multi-line response is kept as the only input for the ECU list.
                        String testCommandResponse = ecuTestCommand.getResponse();
                        incomingConListener.publishProgress(90);
                        Log.d(TAG, "connecting_to_ecu: Test command is gotten");
                        // END OF ECU_TEST_COMMAND

                        Thread.sleep(400);
                        // READ_PROTOCOL ACTION
                        DescribeProtocolNumberCommand dpnCommad = new DescribeProtocolNumberCommand();
                        dpnCommad.run(socket.getInputStream(), socket.getOutputStream());
                        // Sets the protocol field that calculateEcuArray branches on, so this read
                        // must come before the ECU list is built.
                        protocol = dpnCommad.getObdProtocol();
                        incomingConListener.publishProgress(95);
                        Log.d(TAG, "connecting_to_ecu: DPN is gotten");
                        // END OF READ_PROTOCOL ACTION

                        // ECUS
                        Ecu[] ecu = calculateEcuArray(testCommandResponse);
                        // Any previous session is cleared before the new one is built from the
                        // read protocol, the ECU list and sessionId, which is fixed in seconds
                        // when this object is created and so is reused by repeated calls on one
                        // instance.
                        Session.clean();
                        Session session = Session.init(
                                context,
                                sessionId,
                                protocol,
                                ecu);
                        // END OF ECUS
                        session.setLastConnectionCmdList(connectionCmdsHistory.getCmdList());
                        Log.d(TAG, "connecting_to_ecu: DPN is gotten");

                        // Logs one line per ECU, in the order of the test response.
                        for (Ecu currentEcu : ecu) {
                            CmdLogger.log(context, "ECU: " + currentEcu.getId());
                        }

                        // Runs after Session.init because its result is stored on
                        // Session.getInstance().
                        FuelConsumptionTypeForEcuCommand fct = new FuelConsumptionTypeForEcuCommand();
                        fct.run(socket.getInputStream(), socket.getOutputStream());
                        Session.getInstance().setFuelConsumptionTypeMap(fct.getEcuTypes());

                        CmdLogger.log(context, "Session initialized: " + session.toString());

                        incomingConListener.publishProgress(100);
                    } catch (IOException e) {
                        // No explicit close is needed here, since sendResult closes the socket for
                        // INIT_ERROR.
                        e.printStackTrace();
                        Log.e("DTCERR_IO", e.getMessage());
                        CmdLogger.log(context, "IOException");
                        sendResult(INIT_ERROR, OBD_COMMAND_FAILURE_UTC, "IOE");
                        return false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.e("DTCERR_INTERRUPTED", e.getMessage());
                        CmdLogger.log(context, "InterruptedException");
                        // Closes first because sendResult's thread check can throw again in this
                        // case, which would skip the close inside sendResult.
                        closeSocket();
                        sendResult(INIT_ERROR, OBD_COMMAND_FAILURE_UTC, "IE");
                        return false;
                    } catch (ResponseException e) {
                        String err = "N/A";
                        Log.e("DTC_ERR", e.getMessage());

                        // Turns the exception type into a short code for PARAM_RESULT_MSG: a
                        // NoDataException sends "NDE", and any ResponseException type not listed
                        // sends "N/A".
                        if (e instanceof NoDataException) {
                            err = "NDE";
                        } else if (e instanceof BusInitException) {
                            err = "BIE";
                        } else if (e instanceof EmptyResponseException) {
                            err = "ERE";
                        } else if (e instanceof MisunderstoodCommandException) {
                            err = "MCE";
                        } else if (e instanceof ReadProtocolException) {
                            err = "RPE";
                        } else if (e instanceof StoppedException) {
                            err = "SE";
                        } else if (e instanceof UnableToConnectException) {
                            err = "UTCE";
                        } else if (e instanceof UnknownErrorException) {
                            err = "UEE";
                        } else if (e instanceof NegativeResponseException) {
                            err = "UCE";
                        }

                        CmdLogger.log(context, "ResponseException: " + err);

                        sendResult(INIT_ERROR, OBD_COMMAND_FAILURE_UTC, err);
                        return false;
                    }
                } catch (Exception e) {
                    // Catches whatever escapes the inner handlers, runtime errors included, and
                    // reports OBD_COMMAND_FAILURE with an empty message.
                    Log.e("DTCERR", e.getMessage());
                    CmdLogger.log(context, "Exception: " + e.getMessage());
                    sendResult(INIT_ERROR, OBD_COMMAND_FAILURE, "");
                    return false;
                }

                // The socket becomes globally visible only here, after every step has passed;
                // success carries reason -1.
                ObdSocket.setSocket(socket);
                sendResult(NO_ERRORS, -1, "");
                return true;
            } else {
                sendResult(INIT_ERROR, PROFILE_IS_NOT_EXISTS, "");
            }
        }
        // Reached only when no active profile exists.
        return false;
    }

    /**
     * May be null or replaced at any time; each report reads the current value.
     */
    public void setResultReceiver(ResultReceiver resultReceiver) {
        mResultReceiver = resultReceiver;
    }

    /**
     * Sends code 200 with PARAM_PROGRESS; the thread check comes first, so a cancelled attempt
     * sends nothing more.
     */
    private void sendProgress(int progress) throws InterruptedException {
        isEqualsThread();
        if (mResultReceiver != null) {
            Bundle progressBundle = new Bundle();
            progressBundle.putInt("PARAM_PROGRESS", progress);
            mResultReceiver.send(200, progressBundle);
        }
    };

    /**
     * Sends code 300 with the result flag, reason code and message. The socket is closed on
     * INIT_ERROR even without a receiver, but not when the thread check throws first.
     */
    private void sendResult(int flag, int what, String msg) throws InterruptedException {
        isEqualsThread();
        if (mResultReceiver != null) {
            Bundle resultBundle = new Bundle();
            resultBundle.putInt("PARAM_RESULT", flag);
            resultBundle.putInt("PARAM_RESULT_MSG_WHAT", what);
            resultBundle.putString("PARAM_RESULT_MSG", msg);
            mResultReceiver.send(300, resultBundle);
        }
        if (flag == INIT_ERROR) {
            closeSocket();
        }
    };

    /**
     * Returns true only if the profile text contains "ATSP" anywhere, case-sensitively, whether or
     * not that command later succeeds. Lines are sent only when the text contains ATSP, ATST or
     * ATIB; otherwise nothing is sent and a text without ATSP returns false.
     */
    private boolean runConnectionProfileCommands(Context context) {
        boolean isProtocolSelected = false;
        String connectionProfileString = ActiveVehicleProfile
                .getInstance()
                .getActiveVehicleProfile()
                .getConnectionProfileString();
        // if connection profile specific protocol is not null, use it to find
        // working ECU
        boolean protocolIsNotNullOrEmpty = connectionProfileString != null
                && !connectionProfileString.isEmpty();
        if (protocolIsNotNullOrEmpty) {
            // ATSP - OBD Protocol
            // ATIB - CAN baud rate
            // ATST - CAN timeout
            // Setting specific protocol that user has selected
            isProtocolSelected = connectionProfileString.contains("ATSP");

            if (isProtocolSelected || connectionProfileString.contains("ATST") || connectionProfileString.contains("ATIB")) {
                // connectionCmdsHistory must already exist here, which startConnection ensures by
                // creating it just before this call.
                connectionCmdsHistory.addNewCmdList();
                // Literal backslash-n pairs become real line breaks before splitting on any line
                // ending, so stored text "ATSP6", backslash, "n", "ATST32" yields the commands
                // ATSP6 and ATST32.
                String connectionCmdsArray[] = connectionProfileString.replace("\\n", "\n").split("\r\n|\r|\n");
                for (String currentCmd : connectionCmdsArray) {
                    try {
                        if (!currentCmd.isEmpty()) {
                            new ObdRawCommand(currentCmd).run(socket.getInputStream(), socket.getOutputStream());
                            connectionCmdsHistory.addCmd(currentCmd);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        CmdLogger.log(context, "Exception: " + e.getMessage());
                    }
                }
            }

        }
        return isProtocolSelected;
    }

    /**
     * Throws when a thread was set and the caller is another thread, or when the caller is
     * interrupted; setting the interrupt flag first keeps the cancellation visible to later
     * checks. With no thread set, only the interrupt flag matters.
     */
    private void isEqualsThread() throws InterruptedException {
        if ((thread != null && !thread.equals(Thread.currentThread())) ||
                Thread.currentThread().isInterrupted()) {
            Thread.currentThread().interrupt();
            throw new InterruptedException("InterruptedException. Seems that connection task is canceled");
        }
    }

    /**
     * Depends on the protocol field, which startConnection sets from the protocol number read
     * before this call.
     */
    Ecu[] calculateEcuArray(String ecuTestCommandResponse) {
        if (this.protocol.isCanProtocol()) {
            return calculateCanEcuArray(ecuTestCommandResponse);
        } else {
            return calculateNonCanEcuArray(ecuTestCommandResponse);
        }
    }

    /**
     * Each qualifying line gives one Ecu, in response order and without removing duplicates; lines
     * containing "BUS" or no longer than the id length are skipped.
     */
    private Ecu[] calculateCanEcuArray(String ecuTestCommandResponse) {
        Log.d(TAG, "#calculateCanEcuArray: testCommandResponse = " + ecuTestCommandResponse);

        String[] rawResponseLines = ecuTestCommandResponse.split("\r\n|\r|\n");
        int substrFrom;
        // For these four protocols the id is the first three characters, so a line "7E8 06 41 00
        // BE 3F A8 13" gives "7E8"; any other CAN protocol takes the first eight.
        if (this.protocol == ObdProtocol.ISO_15765_4_CAN
                || this.protocol == ObdProtocol.ISO_15765_4_CAN_C
                || this.protocol == ObdProtocol.USER1_CAN
                || this.protocol == ObdProtocol.USER2_CAN) {
            // 3 hex digits of the ECU id
            substrFrom = 3;
        } else {
            // 8 hex digits of the ECU id
            substrFrom = 8;
        }
        List<String> ids = new ArrayList<String>(rawResponseLines.length);
        for (String line : rawResponseLines) {
            if (!line.isEmpty() && line.length() > substrFrom && !line.contains("BUS")) {
                ids.add(line.substring(0, substrFrom));
            }
        }
        Ecu[] ecuArray = new Ecu[ids.size()];
        for(int i = 0; i < ids.size(); i++) {
            ecuArray[i] = new Ecu(ids.get(i));
        }
        return ecuArray;
    }

    /**
     * Takes the two characters at positions 4 and 5 of each line longer than six characters and
     * free of "BUS"; a line "486B104100BE3FA813B9" gives "10".
     */
    private Ecu[] calculateNonCanEcuArray(String ecuTestCommandResponse) {
        Log.d(TAG, "#calculateNonCanEcuArray: testCommandResponse = " + ecuTestCommandResponse);

        String[] rawResponseLines = ecuTestCommandResponse.split("\r\n|\r|\n");

        int substrFrom = 4;
        int substrEnd = 6;
        List<String> ids = new ArrayList<String>(rawResponseLines.length);
        for (String line : rawResponseLines) {
            if (!line.isEmpty() && line.length() > substrEnd && !line.contains("BUS")) {
                ids.add(line.substring(substrFrom, substrEnd));
            }
        }
        Ecu[] ecuArray = new Ecu[ids.size()];
        for(int i = 0; i < ids.size(); i++) {
            ecuArray[i] = new Ecu(ids.get(i));
        }
        return ecuArray;
    }

    /**
     * Safe to call repeatedly: after the first call the socket is null. Close errors are only
     * logged, and the global ObdSocket is cleared as well so no stale socket stays published.
     */
    public void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException | IllegalStateException e) {
                Log.w(TAG, e.getMessage());
            }
            socket = null;
            ObdSocket.setSocket(null);
        }
    }

    /**
     * Only this thread may go on reporting; setting another thread makes the running attempt throw
     * at its next report or reset-loop pass.
     */
    public void setThread(Thread thread) {
        this.thread = thread;
    }

    /**
     * Delegates to a static ConnectivityManager method, so it is not tied to this instance's
     * socket.
     */
    public void unregisterListeners() {
        ConnectivityManager.unregisterListeners();
    }
}
