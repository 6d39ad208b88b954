/*
 * Runs one attempt to connect to a vehicle through an OBD adapter over Wi-Fi or Bluetooth. It logs
 * the environment, opens the socket through ConnectivityManager and resets the adapter. It then
 * replays the profile's setup commands and settles a protocol, either from the profile's ATSP line
 * or by searching with ProtocolChooser. Next it turns headers on, reads the protocol number and
 * runs a check-connection command whose ECU list seeds a new Session. Progress and the final
 * status go to the ResultReceiver, and each send first checks that the current thread is still the
 * registered one. The socket is published through ObdSocket only on success and is closed after
 * any INIT_ERROR result.
 */
package com.obmeren.obd.service.connection;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;

import com.obmeren.obd.data.ConnectToVehicleKey;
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
import com.obmeren.obd.obdcommands.session.ErrorEcu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.CmdLogger;
import com.obmeren.obd.obdcommands.v2.MetaData;
import com.obmeren.obd.obdcommands.v2.commands.PidCommand;
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse;
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError;
import com.obmeren.obd.obdcommands.v2.model.response.result.ParameterResult;
import com.obmeren.obd.obdcommands.v2.parser.calculate.pids.CheckConnectionParser;
import com.obmeren.obd.service.conectionobd.ObdSocket;
import com.obmeren.obd.service.exceptions.BluetoothOffException;
import com.obmeren.obd.service.exceptions.BluetoothPairException;
import com.obmeren.obd.service.exceptions.CannotConnectToBluetoothDeviceException;
import com.obmeren.obd.service.exceptions.CannotConnectToWifiDeviceException;
import com.obmeren.obd.service.exceptions.NoBluetoothDeviceException;
import com.obmeren.obd.util.Log;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConnectToVehicleDelegate {
    private static final String TAG = ConnectToVehicleDelegate.class.getName();
    /**
     * Gets progress bundles and the final bundle; while null, those bundles are dropped, but
     * sendResult still closes the socket on INIT_ERROR.
     */
    private ResultReceiver mResultReceiver;
    /**
     * Opened by startConnection and cleared by closeSocket; the global ObdSocket slot only gets it
     * after every step has passed.
     */
    private ObdSocket socket;
    /**
     * Rebuilt on each attempt before the profile commands run, because
     * runConnectionProfileCommands and both protocol paths append to it.
     */
    private ConnectionCmdsHistory connectionCmdsHistory = null;
    /**
     * Whole seconds since the epoch, taken once when the delegate is built, so every attempt on
     * one instance shares it; 12345678 ms gives "12345".
     */
    String sessionId = Long.toString(System.currentTimeMillis() / 1000);
    /**
     * Filled from the adapter's protocol-number reply and read by calculateCanEcuArray to choose
     * the address width.
     */
    ObdProtocol protocol;

    /**
     * Volatile so a thread registered from elsewhere is seen by the connecting thread;
     * isEqualsThread treats any other running thread as cancelled.
     */
    private volatile Thread thread;

    /**
     * These "what" codes travel under PARAM_RESULT_MSG_WHAT next to status INIT_ERROR, so the 1
     * here and INIT_ERROR's 1 sit in different bundle keys.
     */
    public static final int NO_BLUETOOTH_DEVICE_SELECTED = 1;
    public static final int BLUETOOTH_IS_OFF = 2;
    public static final int CANNOT_CONNECT_TO_BT_DEVICE = 3;
    public static final int BLUETOOTH_HAS_NO_PAIR = 4;
    public static final int NO_BT_PERMISSIONS = 5;
    public static final int CANNOT_CONNECT_TO_WIFI_DEVICE = 16;

    /**
     * Status value; besides reporting failure, sendResult closes the socket whenever it sees this
     * value.
     */
    public static final int INIT_ERROR = 1;
    /**
     * Sent with an empty message for unexpected exceptions; OBD_COMMAND_FAILURE_UTC instead
     * carries a short code such as "IOE" or "NDE".
     */
    public static final int OBD_COMMAND_FAILURE = 10;
    public static final int OBD_COMMAND_FAILURE_UTC = 12;
    public static final int PROFILE_IS_NOT_EXISTS = 18;

    /**
     * Success status, sent with what = -1 and an empty message.
     */
    public static final int NO_ERRORS = 0;

    /**
     * Close errors are only logged, so the local field and the global ObdSocket slot are cleared
     * regardless; a second call finds null and does nothing.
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

    public void setResultReceiver(ResultReceiver mResultReceiver) {
        this.mResultReceiver = mResultReceiver;
    }

    /**
     * Only this thread may keep reporting; registering another one makes the running attempt abort
     * at its next progress, result or reset-loop check.
     */
    public void setThread(Thread thread) {
        this.thread = thread;
    }

    /**
     * Synchronized so two attempts on one delegate cannot interleave on the shared socket and
     * history; returns true only after NO_ERRORS has been sent.
     */
    public synchronized boolean startConnection(final Context context) throws InterruptedException {
        if (!ActiveVehicleProfile.getInstance().isExistsProfile()) {
            sendResult(INIT_ERROR, PROFILE_IS_NOT_EXISTS, "");
            return false;
        }

        // Locale.US keeps the log timestamp's digits and separators the same on every device
        // locale.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        StringBuilder stringBuilder = new StringBuilder();
        // The version suffix is empty only for a free install without the full subscription,
        // otherwise "_FULL"; "_DIAGNOSTICS" is appended independently when that edition is owned.
        String buildParams = stringBuilder
                .append("Android version: ").append(Build.VERSION.SDK_INT)
                .append("\nApplication version: 242")
                .append(Settings.getInstance(context).isFree() && !Settings.getInstance(context).isFullAppSubsPurchased() ? "" : "_FULL")
                .append(Settings.getInstance(context).isDiagnosticsEditionOwned() ? "_DIAGNOSTICS" : "")
                .toString()
                .concat("\nConnection profile: "
                        + ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getBrand() + ": "
                        + ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getEnhancedProfileName());

        stringBuilder = new StringBuilder();
        // Any stored connection type other than "wifi" is logged as Bluetooth, with the stored
        // device address.
        String connection_params = SettingsHelper.getConnectionType(context).equals("wifi") ?

                stringBuilder
                        .append("Connection type: WI-FI")
                        .append("\n")
                        .append("ip: ").append(SettingsHelper.getWifiIp(context))
                        .append("\n")
                        .append("port: ").append(SettingsHelper.getWifiPort(context))
                        .toString()
                :
                stringBuilder
                        .append("Connection type: BLUETOOTH")
                        .append("\n")
                        .append("BT device name: ").append(SettingsHelper.getBluetoothDeviceAddress(context))
                        .toString();

        CmdLogger.log(context,
                new StringBuilder()
                        .append("***************")
                        .append("\n")
                        .append("Starting connection...")
                        .append("\n")
                        .append(dateFormat.format(new Date()))
                        .append("\n")
                        .append(buildParams)
                        .append("\n")
                        .append(connection_params)
                        .toString()
        );

        try {
            // Each step is written to the command log and then forwarded; forwarding goes through
            // sendProgress, so every progress report also works as a cancellation check.
            ConnectivityManager.ConnectionListener connectionListener = new ConnectivityManager.ConnectionListener() {
                @Override
                public void publishProgress(int progress) throws InterruptedException {
                    CmdLogger.log(context, progress + "%");
                    sendProgress(progress);
                }
            };

            try {
                // An interrupt during this pause lands in the InterruptedException branch below
                // and is reported with what = -1.
                Thread.sleep(500);
                // The id is the fully qualified class name plus the thread id, so thread 42 gives
                // "com.obmeren.obd.service.connection.ConnectivityManager42".
                String connectionId = ConnectivityManager.class.getName().concat(String.valueOf(Thread.currentThread().getId()));
                socket = new ConnectivityManager(connectionListener, connectionId).connect(context, connectionListener);
            } catch (SecurityException e) {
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

                connectionListener.publishProgress(40);

                Thread.sleep(100);

                // Reset the adapter, retrying while it misunderstands the command or returns nothing
                boolean resetFinished = false;
                // Retries without a limit while the adapter misunderstands the reset or stays
                // silent; the cancellation check at the top of each pass is what ends an adapter
                // that never answers.
                while(!resetFinished) {
                    // Thrown outside the inner try, so a cancel here skips the retry handling and
                    // is reported by the outer InterruptedException branch as "IE".
                    isEqualsThread();
                    try {
                        ElmResetCommand elmResetCommand = new ElmResetCommand();
                        elmResetCommand.run(socket.getInputStream(), socket.getOutputStream());

                        resetFinished = true;
                    } catch (MisunderstoodCommandException | EmptyResponseException e) {
                        Log.w(TAG, "connecting_to_ecu", e);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        CmdLogger.log(context, "Exception: " + e.getMessage());
                        sendResult(INIT_ERROR, OBD_COMMAND_FAILURE, "");
                        return false;
                    }
                }
                Log.d(TAG, "connecting_to_ecu: adapter is reset");

                connectionListener.publishProgress(45);

                // The profile is reloaded from the database by its active name and made active, so
                // the later steps use the stored copy instead of the in-memory one.
                String activeAutoProfileName = Settings.getInstance(context).getActiveAutoProfile();
                AutoProfile autoProfile = new DBExpressions(context).getAutoProfile(activeAutoProfileName);

                ActiveVehicleProfile.getInstance().setActiveVehicleProfile(autoProfile);

                // Must exist before runConnectionProfileCommands, which appends a command list to
                // it.
                connectionCmdsHistory = new ConnectionCmdsHistory();
                ProfileConnectionCommands profileConnectionCommands;
                profileConnectionCommands = runConnectionProfileCommands(context);

                ObdProtocol obdProtocol;
                String obdProtocolStr = Settings.getInstance(context).getObdProtocol();
                obdProtocol = ObdProtocol.getProtocol(obdProtocolStr);

                // The same profile command serves as the probe during protocol selection and as
                // the final check that lists the ECUs.
                String command = autoProfile.getmEnhancedProfile().getCheckConnectionCommand();
                // With an ATSP line the protocol is fixed, and only the probe is repeated; the
                // loop always runs all three passes, with response delays of 50, 250 and 450 ms.
                if (!profileConnectionCommands.getAtsp().isEmpty()) {
                    for (int i = 0; i < 3; i++) {
                        try {
                            ObdCommand.setResponseTimeDelay(50L + (i * 200));
                            // Uses the last character of the stored ATSP command, so "ATSP6" gives
                            // protocol "6".
                            ObdProtocol protocol = getProtocolFromAtspCommand(profileConnectionCommands.getAtsp());
                            MetaData metaData = new MetaData("CHECK_CONNECTION", command, "", -1, "");

                            PidCommand checkConnectionCmd = new PidCommand(metaData, protocol, new CheckConnectionParser());
                            checkConnectionCmd.run(socket.getInputStream(), socket.getOutputStream());

                            ResponseException responseException = null;
                            boolean appropriateResponseReceived = false;

                            // An error ECU fails the pass at once; otherwise the pass fails only
                            // when no ECU gave a result and at least one gave an error, so an
                            // empty ECU list still counts as answered.
                            for (Ecu ecu : checkConnectionCmd.getResponseV2().getEcuList()) {
                                if (ecu instanceof ErrorEcu) {
                                    throw ((DefaultError) checkConnectionCmd.getResponseV2().getError(ecu)).getException();
                                }

                                if (checkConnectionCmd.getResponseV2().getResult(ecu) != null) {
                                    appropriateResponseReceived = true;
                                }

                                if (checkConnectionCmd.getResponseV2().getError(ecu) != null) {
                                    responseException = ((DefaultError) checkConnectionCmd.getResponseV2().getError(ecu)).getException();
                                }
                            }

                            if (!appropriateResponseReceived) {
                                if (responseException != null) {
                                    throw responseException;
                                }
                            }

                            // Only answered passes are recorded and reported, as progress 51, 52
                            // or 53.
                            connectionCmdsHistory.addNewCmdList();
                            connectionCmdsHistory.addCmd(command);

                            sendProgress(51 + i);
                        } catch (ResponseException e) {
                            Log.d(TAG, "Attempt to connect: " + i, e);
                        }
                    }
                } else {
                    // Chooser progress is shifted to start at 51 for the saved protocol and at 65
                    // for the wider search.
                    ProtocolChooser.ProgressListener listener = progress -> sendProgress((progress + 51));
                    ObdCommand.setResponseTimeDelay(50L);
                    // The saved protocol is tried first; if that fails, the search without a given
                    // protocol runs with a 500 ms delay, and the stored setting is reset to AUTO.
                    boolean isConnectedAsSpecified = ProtocolChooser.find(obdProtocol, command, socket.getInputStream(), socket.getOutputStream(), listener, connectionCmdsHistory);
                    ObdCommand.setResponseTimeDelay(50L);

                    if (!isConnectedAsSpecified) {
                        ProtocolChooser.ProgressListener listenerA = progress -> sendProgress((progress + 65));
                        ObdCommand.setResponseTimeDelay(500L);
                        isConnectedAsSpecified = ProtocolChooser.find(command, socket.getInputStream(), socket.getOutputStream(), listenerA, connectionCmdsHistory);
                        ObdCommand.setResponseTimeDelay(100L);
                        Settings.getInstance(context).setObdProtocol(String.valueOf(ObdProtocol.AUTO.getValue()));
                    }

                    // On success from either search, the protocol the chooser picked overwrites
                    // the stored setting, including the AUTO just written; if both fail, AUTO
                    // stays and the steps below still run.
                    if (isConnectedAsSpecified) {
                        String protocolNumber = String.valueOf(ProtocolChooser.getSelectedObdProtocol().getValue());
                        Settings.getInstance(context).setObdProtocol(protocolNumber);
                    }
                }

                // Remaining commands run with no extra response delay.
                ObdCommand.setResponseTimeDelay(0L);

                Thread.sleep(100);

                // Headers on, recorded as "ATH1" in its own command list.
                new HeadersOnCommand().run(socket.getInputStream(), socket.getOutputStream());

                connectionCmdsHistory.addNewCmdList();
                connectionCmdsHistory.addCmd("ATH1");

                connectionListener.publishProgress(85);
                Log.d(TAG, "connecting_to_ecu: Headers ON");
                Thread.sleep(100);

                DescribeProtocolNumberCommand dpnCmd = new DescribeProtocolNumberCommand();
                dpnCmd.run(socket.getInputStream(), socket.getOutputStream());
                // The protocol used from here on comes from the adapter's own report, not from the
                // selection step.
                protocol = dpnCmd.getObdProtocol();

                connectionListener.publishProgress(90);
                Log.d(TAG, "connecting_to_ecu: DPN is gotten");
                Thread.sleep(100);

                CmdResponse<ParameterResult, com.obmeren.obd.obdcommands.v2.model.response.error.Error> checkedConnection;
                MetaData metaData = new MetaData("CHECK_CONNECTION", command, "", -1, "");
                PidCommand checkConnection = new PidCommand(metaData, protocol, new CheckConnectionParser());
                checkConnection.run(socket.getInputStream(), socket.getOutputStream());
                checkedConnection = checkConnection.getResponseV2();

                connectionListener.publishProgress(95);
                Log.d(TAG, "connecting_to_ecu: Check connection result");

                // Throws the first error ECU's exception, which ends the attempt with an error
                // result.
                Ecu[] ecuArray = calculateEcuArray(checkedConnection);

                // The previous session is cleared before the new one takes the protocol, ECUs and
                // the commands recorded in this attempt.
                Session.clean();
                Session session = Session.init(context, sessionId, protocol, ecuArray);
                session.setLastConnectionCmdList(connectionCmdsHistory.getCmdList());
                Log.d(TAG, "connecting_to_ecu: DPN is gotten");

                for (Ecu ecu : ecuArray) {
                    CmdLogger.log(context, "ECU: " + ecu.getId());
                }

                // Runs after Session.init because its per-ECU result is stored in the new session
                // instance.
                FuelConsumptionTypeForEcuCommand fuelConsumptionTypeForEcuCommand = new FuelConsumptionTypeForEcuCommand();
                fuelConsumptionTypeForEcuCommand.run(socket.getInputStream(), socket.getOutputStream());
                Session.getInstance().setFuelConsumptionTypeMap(fuelConsumptionTypeForEcuCommand.getEcuTypes());

                CmdLogger.log(context, "Session initialized: " + session.toString());

                // Complete
                connectionListener.publishProgress(100);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("DTCERR_IO", e.getMessage());
                CmdLogger.log(context, "IOException");
                sendResult(INIT_ERROR, OBD_COMMAND_FAILURE_UTC, "IOE");
                return false;
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e("DTCERR_INTERRUPTED", e.getMessage());
                CmdLogger.log(context, "InterruptedException");
                sendResult(INIT_ERROR, OBD_COMMAND_FAILURE_UTC, "IE");
                return false;
            } catch (ResponseException e) {
                Log.e("DTC_ERR", e.getMessage());

                String obdExceptionCode = "N/A";

                if (e instanceof NoDataException) {
                    obdExceptionCode = "NDE";
                } else if (e instanceof BusInitException) {
                    obdExceptionCode = "BIE";
                } else if (e instanceof EmptyResponseException) {
                    obdExceptionCode = "ERE";
                } else if (e instanceof MisunderstoodCommandException) {
                    obdExceptionCode = "MCE";
                } else if (e instanceof ReadProtocolException) {
                    obdExceptionCode = "RPE";
                } else if (e instanceof StoppedException) {
                    obdExceptionCode = "SE";
                } else if (e instanceof UnableToConnectException) {
                    obdExceptionCode = "UTCE";
                } else if (e instanceof UnknownErrorException) {
                    obdExceptionCode = "UEE";
                } else if (e instanceof NegativeResponseException) {
                    obdExceptionCode = "UCE";
                }

                CmdLogger.log(context, "ResponseException: " + obdExceptionCode);
                sendResult(INIT_ERROR, OBD_COMMAND_FAILURE_UTC, obdExceptionCode);
                return false;
            }
        } catch (Exception e) {
            Log.e("DTCERR", e.getMessage());
            CmdLogger.log(context, "Exception: " + e.getMessage());
            sendResult(INIT_ERROR, OBD_COMMAND_FAILURE, "");
            return false;
        }

        // Published only after every step passed, so other code never sees a half-configured
        // socket.
        ObdSocket.setSocket(socket);

        // Post result
        sendResult(NO_ERRORS, -1, "");
        return true;
    }

    /**
     * Throws the first error ECU's exception; otherwise returns all ECUs in list order.
     */
    private Ecu[] calculateEcuArray(CmdResponse<ParameterResult, com.obmeren.obd.obdcommands.v2.model.response.error.Error> checkedConnection) {
        for (Ecu ecu : checkedConnection.getEcuList()) {
            if (ecu instanceof ErrorEcu) {
                throw ((DefaultError) checkedConnection.getError(ecu)).getException();
            }
        }

        return checkedConnection.getEcuList().toArray(new Ecu[0]);
    }

    /**
     * Splits the raw reply into lines and skips empty lines, lines no longer than the address and
     * lines containing "BUS". It keeps a 3-character prefix for the four listed CAN protocols and
     * an 8-character prefix otherwise, so "7E8 06 41" gives "7E8".
     */
    private Ecu[] calculateCanEcuArray(String testCommandResponse) {
        Log.d(TAG, "#calculateCanEcuArray: testCommandResponse = " + testCommandResponse);

        String[] lines = testCommandResponse.split("\r\n|\r|\n");

        List<String> ecuListStr = new ArrayList<>(lines.length);

        int addressLen;
        if (protocol != ObdProtocol.ISO_15765_4_CAN
                && protocol != ObdProtocol.ISO_15765_4_CAN_C
                && protocol != ObdProtocol.USER1_CAN
                && protocol != ObdProtocol.USER2_CAN) {
            addressLen = 8;
        } else {
            addressLen = 3;
        }

        for (String line : lines) {

            if (line.isEmpty() || line.length() <= addressLen || line.contains("BUS")) {
                continue;
            }

            ecuListStr.add(line.substring(0, addressLen));
        }

        Ecu[] ecuList = new Ecu[ecuListStr.size()];
        for (int i = 0; i < ecuListStr.size(); i++) {
            ecuList[i] = new Ecu(ecuListStr.get(i));
        }

        return ecuList;
    }

    private Ecu[] calculateNonCanEcuArray(String testCommandResponse) {
        Log.d(TAG, "#calculateNonCanEcuArray: testCommandResponse = " + testCommandResponse);
        // Same line filtering with a fixed minimum length of 7; the ECU id is the two characters
        // at index 4 and 5, so "486B104100" gives "10".
        String[] lines = testCommandResponse.split("\r\n|\r|\n");
        List<String> ecuListStr = new ArrayList<>(lines.length);

        for (String line : lines) {
            if (line.isEmpty() || line.length() <= 6 || line.contains("BUS")) {
                continue;
            }

            ecuListStr.add(line.substring(4, 6));
        }

        Ecu[] ecuList = new Ecu[ecuListStr.size()];
        for (int i = 0; i < ecuListStr.size(); i++) {
            ecuList[i] = new Ecu(ecuListStr.get(i));
        }

        return ecuList;
    }

    /**
     * Only the final character is taken, so "ATSPA6" also gives "6"; an empty string would throw.
     */
    private ObdProtocol getProtocolFromAtspCommand(String atsp) {
        return ObdProtocol.getProtocol(atsp.substring(atsp.length() - 1));
    }

    /**
     * Converts literal backslash-n sequences to real newlines and splits the profile's connection
     * string into lines. An empty or null string yields a fresh, empty holder.
     */
    private ProfileConnectionCommands runConnectionProfileCommands(Context ctx) {
        java.lang.String connectionProfileCommands = ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getConnectionProfileString();

        ProfileConnectionCommands profileConnectionCommands = new ProfileConnectionCommands();

        if (connectionProfileCommands == null || connectionProfileCommands.isEmpty()) {
            return profileConnectionCommands;
        }

        // This check runs before spaces are removed, but the per-line checks below run after, so
        // "AT SP6\nATST32" triggers through ATST and its first line is still stored as ATSP.
        boolean autoSelectProtocol = connectionProfileCommands.contains("ATSP");

        connectionProfileCommands = java.lang.String.valueOf(connectionProfileCommands).replace("\\n", "\n");
        java.lang.String[] lines = connectionProfileCommands.split("\r\n|\r|\n");

        profileConnectionCommands.setCommandArray(lines);

        // Commands reach the adapter only when the string has ATSP, ATST or ATIB; otherwise the
        // lines are stored and nothing is sent.
        if (autoSelectProtocol || connectionProfileCommands.contains("ATST") || connectionProfileCommands.contains("ATIB")) {
            connectionCmdsHistory.addNewCmdList();

            for (java.lang.String line : lines) {
                try {
                    if (!line.isEmpty()) {
                        java.lang.String commandWithoutSpaces = line.replaceAll("\\s", "");

                        // A line is classified once, with ATSP checked before ATST and ATIB, but
                        // every non-empty line is sent.
                        if (commandWithoutSpaces.contains("ATSP")) {
                            profileConnectionCommands.setAtsp(commandWithoutSpaces);
                        } else if (commandWithoutSpaces.contains("ATST")) {
                            profileConnectionCommands.setAtst(commandWithoutSpaces);
                        } else if (commandWithoutSpaces.contains("ATIB")) {
                            profileConnectionCommands.setAtib(commandWithoutSpaces);
                        }

                        ObdRawCommand connectionProfileCommand = new ObdRawCommand(commandWithoutSpaces);
                        connectionProfileCommand.run(socket.getInputStream(), socket.getOutputStream());
                        // Recorded only after the command ran without throwing; a failing line is
                        // logged and skipped and the rest still run.
                        connectionCmdsHistory.addCmd(commandWithoutSpaces);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    CmdLogger.log(ctx, "Exception: " + e.getMessage());
                }
            }
        }

        return profileConnectionCommands;
    }

    /**
     * With no thread registered, only the interrupt flag matters; the flag is set again before
     * throwing so callers further up still see the cancellation.
     */
    private void isEqualsThread() throws InterruptedException {
        if ((thread != null && !thread.equals(Thread.currentThread())) || Thread.currentThread().isInterrupted()) {
            Thread.currentThread().interrupt();
            throw new InterruptedException("InterruptedException. Seems that connection task is canceled");
        }
    }

    /**
     * Checks cancellation before sending, so a superseded attempt stops at its next progress step.
     */
    private void sendProgress(int progress) throws InterruptedException {
        isEqualsThread();

        if (mResultReceiver != null) {
            Bundle data = new Bundle();
            data.putInt(ConnectToVehicleKey.PARAM_PROGRESS, progress);
            mResultReceiver.send(ConnectToVehicleKey.STATUS_PROGRESS, data);
        }
    }

    /**
     * The cancellation check comes first, so a superseded attempt sends no result and closes no
     * socket. Otherwise INIT_ERROR closes the socket after the receiver is notified.
     */
    private void sendResult(int status, int result, String errorCode) throws InterruptedException {
        isEqualsThread();

        if (mResultReceiver != null) {
            Bundle data = new Bundle();
            data.putInt(ConnectToVehicleKey.PARAM_RESULT, status);
            data.putInt(ConnectToVehicleKey.PARAM_RESULT_MSG_WHAT, result);
            data.putString(ConnectToVehicleKey.PARAM_RESULT_MSG, errorCode);
            mResultReceiver.send(ConnectToVehicleKey.STATUS_FINISH, data);
        }

        if(status == INIT_ERROR) {
            closeSocket();
        }
    }

    /**
     * Delegates to ConnectivityManager's static unregister; it does not touch the socket or the
     * receiver.
     */
    public void unregisterListeners() {
        ConnectivityManager.unregisterListeners();
    }
}
