/*
 * Opens an RFCOMM socket to a Bluetooth device and confirms the link works by running an ELM reset
 * command on a worker thread under a timeout. connect drops earlier listeners; connectSync then
 * registers the caller's listener and picks the secure type, the insecure type or both, from the
 * saved last device and type, and stores the result in the shared mBtSocket. The static isCancel
 * flag is checked between steps, so a cancelled attempt closes its socket and yields null, which
 * connectSync turns into an IOException. Progress steps go to one registered listener, and a
 * cached thread pool is created for each connect and shut down at its end.
 */
package com.obmeren.obd.service.connection.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obmeren.obd.App;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.obdcommands.commands.protocol.ElmResetCommand;
import com.obmeren.obd.util.Log;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BluetoothManager {

    private static final String TAG = BluetoothManager.class.getName();
    /**
     * Despite its name, this value is the number of half-second polls in connectBtSocket, so 6
     * means about three seconds before the reset check counts as frozen.
     */
    private static final int BT_CONNECTION_TIMEOUT_SEC = 6;
    /**
     * Used as a modulus on the saved failure counter. Whenever the counter is a multiple of 6,
     * including 0, both socket types are tried again.
     */
    private static final int BT_MAX_ONE_TYPE_FAILED_CONNECTIONS_COUNT = 6;
    private static final String BLUETOOTH_MANAGER_EVENT = "BLUETOOTH_MANAGER_242";
    public static final UUID MY_UUID_SECURE =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final UUID MY_UUID_INSECURE =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * showProgress uses only one element of this set, and HashSet order decides which one.
     */
    private static final Set<BluetoothConnectionListener> connectionListeners = new HashSet<>();
    /**
     * Latest socket from a connect step. disconnect closes it and clears it.
     */
    private static BluetoothSocket mBtSocket = null;
    /**
     * Replaced by a new pool at each connectSync, and null after releaseManager until the next
     * connect.
     */
    private static ExecutorService cachedThreadExecutor;
    /**
     * Cancellation flag read by every connect step. It is raised when listeners are cleared or the
     * last one is removed, and cleared when a listener is added.
     */
    public static boolean isCancel = false;

    public static void addListener(@NonNull BluetoothConnectionListener listener) {
        connectionListeners.add(listener);
        isCancel = false;
    }

    private static void closeSocket(@Nullable BluetoothSocket socket) throws IOException {
        if (socket != null) {
            Log.d(TAG, "Close BT socket");
            socket.close();
        }
    }

    @NonNull
    public static BluetoothSocket connect(
            @NonNull final BluetoothDevice btDevice,
            @NonNull final BluetoothConnectionListener listener)
            throws IOException, InterruptedException {

        // Clears the listeners and raises isCancel so an attempt already running elsewhere stops.
        // connectSync's addListener clears the flag again before its own work starts.
        unregisterListeners();
        isCancel = true;

        // connectSync is synchronized, so this call waits until a running attempt, now seeing
        // isCancel, has returned.
        final BluetoothSocket bluetoothSocket = connectSync(btDevice, listener);
        return bluetoothSocket;
    }

    /**
     * Tries RFCOMM channels 1 and 2 through the hidden channel-based factory, then runs the same
     * reset check, waiting a fixed three seconds and looking at the result once.
     */
    private static BluetoothSocket connectBluetoothWorkaround(
            BluetoothDevice device) throws IOException, InterruptedException {
        Log.d(TAG, "connection workaround: start");

        BluetoothSocket tmp = null;
        int attempt = 1;
        int bluePort = -1;
        Exception exception = null;

        for (attempt = 1; attempt <= 2; attempt++) {
            if (isCancel) {
                closeSocket(tmp);
                return null;
            }

            // Reports progress step 3 for channel 1 and step 4 for channel 2.
            showProgress(attempt + 2);

            Log.d(TAG, "connection workaround: attempt " + attempt);
            boolean success = false;
            try {
                closeSocket(tmp);
                // Closes any previous socket and pauses before opening the next one.
                Thread.sleep(500);

                // reflective call to the hidden createRfcommSocket(int channel)
                tmp = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket",
                        new Class[]{int.class}).invoke(device, Integer.valueOf(attempt));
                tmp.connect();

                if (isCancel) {
                    closeSocket(tmp);
                    return null;
                }

                // Marks that the socket connected. The checks below may still throw into the
                // catch.
                success = true;

                Log.d(TAG, "connection workaround: got socket in cycle");
                final BluetoothSocket btSocket = tmp;

                // A one-element array holds the anonymous Callable so it can be submitted below.
                final Callable<Boolean>[] callable = new Callable[1];
                callable[0] = new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        Log.d(TAG, "connection workaround: try read socket");
                        boolean success = false;
                        try {
                            new ElmResetCommand().run(btSocket.getInputStream(), btSocket.getOutputStream());
                            success = true;
                        } catch (IOException e) {
                            Log.e(TAG, "connection workaround: IS exception", e);
                        } catch (Exception e) {
                            Log.e(TAG, "connection workaround: exception", e);
                            success = true;
                        }
                        return success;
                    }
                };

                if (isCancel) {
                    closeSocket(tmp);
                    return null;
                }

                Future<Boolean> future = cachedThreadExecutor.submit(callable[0]);
                // Fixed wait with no polling, followed by a single look at the future.
                Thread.sleep(3000);

                if (isCancel) {
                    closeSocket(tmp);
                    future.cancel(true);
                    cachedThreadExecutor.shutdownNow();
                    return null;
                }

                // A reset check still running after three seconds counts as frozen.
                if (!future.isDone()) {
                    future.cancel(true);
                    Log.e(TAG, "connection workaround: IS reading is frozen");
                    closeSocket(tmp);
                    throw new IOException("IS reading is frozen");
                }
                if (!future.get()) {
                    closeSocket(tmp);
                    throw new IOException("IS exception");
                }
                bluePort = attempt;
                break;
            } catch (Exception e) {
                // failures after the socket connected do not count as a failed attempt
                exception = e;
            }
            // Only a failure before the connect call returned counts here. On channel 2 it ends
            // the search and rethrows the last exception's message as an IOException.
            if (!success) {
                Log.e(TAG, attempt + " attempt");
                if (attempt == 2) {
                    Log.e(TAG, "Couldn't fallback while establishing Bluetooth connection.", exception);
                    cachedThreadExecutor.shutdownNow();
                    closeSocket(tmp);
                    throw new IOException(exception.getMessage());
                }
            }

            // Reached after channel 1 failed to connect, or after a channel connected but failed
            // its check; the loop then moves on to the next channel.
            bluePort = attempt;
        }

        if(isCancel) {
            closeSocket(tmp);
        }

        cachedThreadExecutor.shutdownNow();

        Log.d(TAG, "connection workaround: got socket, port=" + bluePort);

        return tmp;
    }

    /**
     * Tries the secure type first and falls back to the insecure type only when the secure try
     * gave null and no cancel was seen.
     */
    private static BluetoothSocket connectBothTypes(BluetoothDevice btDevice) throws IOException, InterruptedException {
        BluetoothSocket socket = connectSecure(btDevice);
        if (socket != null) return socket;
        if (isCancel) return null;
        // connect insecure try
        socket = connectInsecure(btDevice);
        return socket;
    }

    /**
     * Connects, then runs ElmResetCommand on an executor thread and polls it every 500 ms, up to
     * connectionTimeoutSec times. It returns the socket when the check yields true and null when
     * cancelled. It closes the socket and throws IOException when the check hit an IO error or
     * never finished.
     */
    private static BluetoothSocket connectBtSocket(BluetoothSocket btSocket, ExecutorService executor, int connectionTimeoutSec) throws IOException, InterruptedException, ExecutionException, SecurityException {

        btSocket.connect();
        Log.d(TAG, "got socket before check");


        final Callable<Boolean>[] callable = new Callable[1];
        callable[0] = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Log.d(TAG, "try read socket");
                boolean success = false;
                // An IOException means the stream itself failed, so the check yields false. Any
                // other exception still counts as success, as does the matching catch in the
                // workaround.
                try {
                    new ElmResetCommand().run(btSocket.getInputStream(), btSocket.getOutputStream());
                    Log.d(TAG, "success check");
                    success = true;
                } catch (IOException e) {
                    Log.e(TAG, "IO exception", e);
                } catch (Exception e) {
                    Log.e(TAG, "exception and success check", e);
                    success = true;
                }
                return success;
            }
        };

        if (isCancel) {
            closeSocket(btSocket);
            return null;
        }

        Future<Boolean> future = executor.submit(callable[0]);

        // With 6 polls, i runs from 0 to 5, and a check still pending at i = 5 throws "frozen"
        // after about three seconds. The loop therefore always returns or throws inside it, unless
        // the poll count is zero or less.
        for (int i = 0; i < connectionTimeoutSec; i++) {
            Thread.sleep(500);
            if (future.isDone()) {
                if (future.get()) {
                    Log.d(TAG, "secure connection: got socket");
                    // Stops the pool's worker threads once the check has passed. connectSync shuts
                    // the same pool down again afterwards.
                    executor.shutdownNow();
                    if(isCancel) {
                        closeSocket(btSocket);
                        return null;
                    }
                    return btSocket;
                } else {
                    closeSocket(btSocket);
                    throw new IOException("IS IOexception");
                }
            } else if (i >= connectionTimeoutSec - 1) {
                future.cancel(true);
                Log.e(TAG, "secure connection: IS reading is frozen");
                closeSocket(btSocket);
                throw new IOException("IS reading is frozen");
            }
        }

        // Reached only when connectionTimeoutSec is zero or negative.
        if (isCancel) {
            closeSocket(btSocket);
            return null;
        }

        future.cancel(true);
        closeSocket(btSocket);
        throw new IOException("Can't get BT socket");
    }

    /**
     * Reports progress step 2. On success it saves the device address and INSECURE as the last
     * connection. On any listed failure it logs, increments the failure counter, closes the socket
     * and returns null instead of throwing.
     */
    private static BluetoothSocket connectInsecure(BluetoothDevice btDevice) throws IOException, InterruptedException {
        showProgress(2);
        try {
            Log.d(TAG, "insecure connection: start");
            // Assigned to the field before connecting so the catch block can close a half-opened
            // socket.
            mBtSocket = btDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID_INSECURE);
            Log.d(TAG, "created Rfcomm record");
            mBtSocket = connectBtSocket(mBtSocket, cachedThreadExecutor, BT_CONNECTION_TIMEOUT_SEC);
            // connectSync reads this saved address and type pair and, for the same device, tries
            // only this type next time.
            Settings.getInstance(App.getInstance()).setLastConnectedBtDeviceAddress(btDevice.getAddress());
            Settings.getInstance(App.getInstance()).setLastConnectedBtConnectionType(BtConnectionType.INSECURE);
            return mBtSocket;
        } catch (IOException | InterruptedException | ExecutionException | SecurityException e) {
            Log.logCrashlyticsException(e);
            final Exception exception = e;
            Log.e(TAG, "There was an error while establishing insecure Bluetooth connection.", exception);
            // This counter feeds the modulus check in connectSync.
            Settings.getInstance(App.getInstance()).incrementBtFailConnectionCounter();
            closeSocket(mBtSocket);
            if(isCancel) {
                return null;
            }
            if(isCancel) {
                closeSocket(mBtSocket);
            }
            return null;
        }
    }

    /**
     * The secure counterpart of connectInsecure. It reports progress step 1 and saves SECURE on
     * success.
     */
    private static BluetoothSocket connectSecure(BluetoothDevice btDevice) throws IOException, InterruptedException {
        showProgress(1);
        try {
            Log.d(TAG, "secure connection: start");
            mBtSocket = btDevice.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
            Log.d(TAG, "created Rfcomm record");
            mBtSocket = connectBtSocket(mBtSocket, cachedThreadExecutor, BT_CONNECTION_TIMEOUT_SEC);
            Settings.getInstance(App.getInstance()).setLastConnectedBtDeviceAddress(btDevice.getAddress());
            Settings.getInstance(App.getInstance()).setLastConnectedBtConnectionType(BtConnectionType.SECURE);
            return mBtSocket;
        } catch (IOException | InterruptedException | ExecutionException | SecurityException e) {
            Log.logCrashlyticsException(e);
            final Exception exception = e;
            Log.e(TAG, "There was an error while establishing secure Bluetooth connection.", exception);
            Settings.getInstance(App.getInstance()).incrementBtFailConnectionCounter();
            closeSocket(mBtSocket);
            if(isCancel) {
                return null;
            }
            if(isCancel) {
                closeSocket(mBtSocket);
            }
            return null;
        }
    }


    /**
     * Registers the listener, which clears isCancel, creates the pool and chooses the socket types
     * to try. It then shuts the pool down and turns a null socket into an IOException.
     */
    private static synchronized BluetoothSocket connectSync(
            final BluetoothDevice btDevice,
            @NonNull final BluetoothConnectionListener listener)
            throws IOException, InterruptedException {
        addListener(listener);

        cachedThreadExecutor = Executors.newCachedThreadPool();

        String lastConnectedBtDeviceAddress = Settings.getInstance(App.getInstance()).getLastConnectedBtDeviceAddress();
        String lastConnectedBtConnectionType = Settings.getInstance(App.getInstance()).getLastConnectedBtConnectionType();

        if(isCancel) {
            return null;
        }


        // A counter of 0, 6 or 12 forces both types, while a counter of 7 keeps the saved type.
        boolean isMaxOneTypeFailedConnectionsExist =
                Settings.getInstance(App.getInstance()).getBtFailedConnectionCounter()
                        % BT_MAX_ONE_TYPE_FAILED_CONNECTIONS_COUNT == 0;

        if (lastConnectedBtDeviceAddress == null
                || lastConnectedBtConnectionType == null
                || isMaxOneTypeFailedConnectionsExist) {
            mBtSocket = connectBothTypes(btDevice);
        } else {
            // The saved type is tried alone only when the saved address matches this device. A
            // different device gets both types.
            if (lastConnectedBtConnectionType.equals(BtConnectionType.SECURE.name())
                    && lastConnectedBtDeviceAddress.equals(btDevice.getAddress())) {
                mBtSocket = connectSecure(btDevice);
            } else if (lastConnectedBtConnectionType.equals(BtConnectionType.INSECURE.name())
                    && lastConnectedBtDeviceAddress.equals(btDevice.getAddress())) {
                    mBtSocket = connectInsecure(btDevice);
            }else{
                mBtSocket = connectBothTypes(btDevice);
            }
        }

        cachedThreadExecutor.shutdownNow();

        // Null covers both a cancelled attempt and every tried type failing.
        if (mBtSocket == null) {
            throw new IOException("#connectSync. Can't connect to BT device");
        }

        return mBtSocket;
    }

    /**
     * A close error is only logged, and the field is cleared in every case.
     */
    public static void disconnect() {
        Log.d(TAG, "#disconnect");
        if (mBtSocket != null) {
            try {
                closeSocket(mBtSocket);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                mBtSocket = null;
            }
        }
    }

    /**
     * Stops any worker threads and drops the pool. connectSync creates a new one on the next
     * connect.
     */
    public static void releaseManager(){
        cachedThreadExecutor.shutdownNow();
        cachedThreadExecutor = null;
    }

    /**
     * Sends the step to the first listener the set's iterator yields, so the set must not be
     * empty. The steps are 1 for secure, 2 for insecure, and 3 and 4 for the workaround channels.
     */
    private static void showProgress(int step) throws InterruptedException {
        connectionListeners.iterator().next().publishProgress(step);
    }

    /**
     * Removing the last listener also cancels any connect in progress.
     */
    public static void unregisterListener(@NonNull BluetoothConnectionListener listener) {

        connectionListeners.remove(listener);
        if(connectionListeners.isEmpty()){
            isCancel = true;
        }
    }

    /**
     * Drops every listener and always cancels, whatever the set held.
     */
    public static void unregisterListeners() {
        connectionListeners.clear();
        isCancel = true;
    }

    public interface BluetoothConnectionListener{
        /**
         * Receives the connection step number that showProgress passes.
         */
        public void publishProgress(int value) throws InterruptedException;
    }
}
