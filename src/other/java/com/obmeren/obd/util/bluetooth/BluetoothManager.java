/*
 * Opens an RFCOMM socket to a Bluetooth device through three escalating attempts: a secure socket,
 * then an insecure socket, then reflective createRfcommSocket calls on channels 1 and 2. Each
 * attempt counts as good only after an ElmResetCommand run on a pooled thread finishes in time
 * without an IOException. Listeners are held in a static set, and a static isCancel flag lets
 * another thread abandon an attempt at many checkpoints. connect serialises attempts through the
 * synchronized connectSync. Stages 1 to 4 are reported to the first registered listener as the
 * attempts progress.
 */
package com.obmeren.obd.util.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.obmeren.obd.obdcommands.commands.protocol.ElmResetCommand;
import com.obmeren.obd.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BluetoothManager {
    private final static String TAG = com.obmeren.obd.util.bluetooth.BluetoothManager.class.getName();
    private static final String BLUETOOTH_MANAGER_EVENT = "BLUETOOTH_MANAGER_226";

    /**
     * Secure and insecure attempts use the same UUID value; only the socket factory method
     * differs.
     */
    public static final UUID MY_UUID_SECURE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final UUID MY_UUID_INSECURE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Replaced with a new pool on every connectSync call, and shut down after a successful check,
     * at the end of the workaround, or by releaseManager.
     */
    private static ExecutorService cachedThreadExecutor;
    /**
     * Used as the count of one-second polls in connectBluetoothStraight, giving the check up to 6
     * seconds.
     */
    private static final int BT_CONNECTION_TIMEOUT_SEC = 6;

    private static final Set<BluetoothConnectionListener> connectionListeners = new HashSet<>();
    /**
     * Read at checkpoints throughout the attempts; it is raised when the listener set is cleared
     * or becomes empty, and lowered again by addListener.
     */
    public static boolean isCancel = false;

    public static void unregisterListener(BluetoothConnectionListener listener) {
        connectionListeners.remove(listener);
        if (connectionListeners.isEmpty()) { isCancel = true; }
    }

    public static void unregisterListeners() {
        connectionListeners.clear();
        isCancel = true;
    }

    public static void addListener(BluetoothConnectionListener connectionListener) {
        connectionListeners.add(connectionListener);
        isCancel = false;
    }

    /**
     * Clearing the listeners and raising isCancel makes an attempt already running in connectSync
     * give up at its next check. This call then waits for the class lock, and addListener lowers
     * the flag again for the new attempt.
     */
    public static BluetoothSocket connect(BluetoothDevice btDevice, BluetoothConnectionListener connectionListener) throws IOException, InterruptedException {
        unregisterListeners();
        isCancel = true;
        return connectSync(btDevice, connectionListener);
    }

    @SuppressLint("MissingPermission")
    private static BluetoothSocket connectBluetoothStraight(BluetoothSocket callableSocket, ExecutorService executorService, int i) throws IOException, InterruptedException, ExecutionException {
        callableSocket.connect();
        Log.d(TAG, "got socket before check");
        // An IOException from the streams means the socket is not usable and yields false; any
        // other exception from the command still counts as a working link.
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Log.d(TAG, "try read socket");
                try {
                    ElmResetCommand cmd = new ElmResetCommand();
                    cmd.run(callableSocket.getInputStream(), callableSocket.getOutputStream());
                } catch (IOException ex) {
                    Log.e(TAG, "IS exception", ex);
                    return false;
                } catch (Exception ex) {
                    Log.e(TAG, "exception and success check", ex);
                    return true;
                }
                Log.d(TAG, "success check");
                return true;
            }
        };

        if (isCancel) {
            closeSocket(callableSocket);
            return null;
        }

        Future<Boolean> callableResult = executorService.submit(callable);

        // With i = 6, the result is checked after 1 to 6 seconds; if it is still not done at j =
        // 5, the task is cancelled, the socket is closed and an IOException is thrown.
        for (int j = 0; j < i; j++) {
            Thread.sleep(1000);
            if (callableResult.isDone()) {
                boolean successCheck = callableResult.get();
                if (!successCheck) {
                    closeSocket(callableSocket);
                    throw new IOException("IS IOexception");
                }
                Log.d(TAG, "secure connection: got socket");
                // This shuts down the shared pool, but the successful path returns at once, so the
                // pool is not used again in this call.
                executorService.shutdownNow();
                if (isCancel) {
                    closeSocket(callableSocket);
                    return null;
                }
                return callableSocket;
            } else if (j >= i - 1) {
                callableResult.cancel(true);
                Log.e(TAG, "secure connection: IS reading is frozen");
                closeSocket(callableSocket);
                throw new IOException("IS reading is frozen");
            }
        }
        // Only reached when i is zero or less, since for any i of 1 or more the last iteration
        // always returns or throws.
        if (!isCancel) {
            callableResult.cancel(true);
            closeSocket(callableSocket);
            throw new IOException("Can't get BT socket");
        }
        closeSocket(callableSocket);
        return null;
    }

    /**
     * Tries the secure attempt, then the insecure one, then the workaround, reporting stages 1 and
     * 2 itself. Being static synchronized, only one connection attempt runs at a time across the
     * class.
     */
    private static synchronized BluetoothSocket connectSync(BluetoothDevice btDevice, BluetoothConnectionListener connectionListener) throws IOException, InterruptedException {
        addListener(connectionListener);
        cachedThreadExecutor = Executors.newCachedThreadPool();
        // addListener has just lowered isCancel, so this returns null only if another thread
        // raised it in between.
        if (isCancel) return null;
        showProgress(1);

        //Secure connection attempt
        BluetoothSocket callableSocket = null;
        try {
            Log.d(TAG,"secure connection: start");
            callableSocket = btDevice.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
            return connectBluetoothStraight(callableSocket, cachedThreadExecutor, BT_CONNECTION_TIMEOUT_SEC);
        } catch (IOException | InterruptedException | ExecutionException ex) {
            closeSocket(callableSocket);
            if (isCancel) return null;

            Log.logCrashlyticsException(ex);
            Log.e(TAG, "There was an error while establishing secure Bluetooth connection.", ex);

            if (isCancel) {
                closeSocket(callableSocket);
                return null;
            }
            showProgress(2);

            //Standard insecure connection attempt
            try {
                Log.d(TAG,"insecure connection: start");
                callableSocket = btDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID_INSECURE);
                return connectBluetoothStraight(callableSocket, cachedThreadExecutor, BT_CONNECTION_TIMEOUT_SEC);
            } catch (IOException | InterruptedException | ExecutionException ex2) {
                closeSocket(callableSocket);
                if (isCancel) return null;

                Log.logCrashlyticsException(ex2);
                Log.e(TAG, "There was an error while establishing insecure Bluetooth connection.");

                if (isCancel) {
                    closeSocket(callableSocket);
                    return null;
                }
                closeSocket(callableSocket);
                // The workaround is the last resort; its IOException propagates to the caller.
                callableSocket = connectBluetoothWorkaround(btDevice);

                // The workaround may return a socket even when cancelled, so the flag is checked
                // again here and null is returned instead.
                if (!isCancel) {
                    return callableSocket;
                } else {
                    return null;
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    private static BluetoothSocket connectBluetoothWorkaround(BluetoothDevice btDevice) throws IOException, InterruptedException {
        Log.d(TAG,"connection workaround: start");
        BluetoothSocket callableSocket = null;
        int i;
        int j = -1;
        Class clazz = btDevice.getClass();
        Class<?>[] paramTypes = new Class<?>[]{Integer.TYPE};
        for (i = 1; i <= 2; i++) {
            if (isCancel) {
                closeSocket(callableSocket);
                return null;
            }
            showProgress(2 + i);
            // To Store last attempt number if attempts are finished without a working socket
            j = i;
            Log.d(TAG, "connection workaround: attempt " + i);
            // Set once the socket has connected in this attempt
            boolean tryAttemptCycle = false;
            try {
                closeSocket(callableSocket);
                // Waits half a second before each try, after closing the previous try's socket.
                Thread.sleep(500);
                Method m = clazz.getMethod("createRfcommSocket", paramTypes);
                // The loop counter i is passed as the channel number.
                BluetoothSocket attemptSocket = (BluetoothSocket) m.invoke(btDevice, i);
                callableSocket = attemptSocket;
                callableSocket.connect();
                if (isCancel) {
                    closeSocket(callableSocket);
                    return null;
                }
                tryAttemptCycle = true;
                Log.d(TAG,"connection workaround: got socket in cycle");
                final BluetoothSocket  customCallableSocket = callableSocket;
                Callable<Boolean> callable = () -> {
                    Log.d(TAG, "connection workaround: try read socket");
                    try {
                        ElmResetCommand cmd = new ElmResetCommand();
                        cmd.run(customCallableSocket.getInputStream(), customCallableSocket.getOutputStream());
                    } catch (IOException ex) {
                        Log.e(TAG, "connection workaround: IS exception", ex);

                        return false;
                    } catch (Exception ex) {
                        Log.e(TAG, "connection workaround: exception", ex);
                        return true;
                    }
                    return true;
                };

                if (isCancel) {
                    closeSocket(customCallableSocket);
                    return null;
                }
                Future<Boolean> callableResult = cachedThreadExecutor.submit(callable);

                // Expect the callable task to be done in 3 seconds. Otherwise the socket was not
                // functional or there as an exception. Proceed to the next step or throw the exception
                Thread.sleep(3000);

                if (isCancel) {
                    customCallableSocket.close();
                    callableResult.cancel(true);
                    cachedThreadExecutor.shutdownNow();
                    return null;
                }
                if (!callableResult.isDone()) {
                    callableResult.cancel(true);
                    Log.e(TAG, "connection workaround: IS reading is frozen");
                    customCallableSocket.close();
                    throw new IOException("IS reading is frozen");
                } else {
                    boolean successCheck = callableResult.get();
                    if (!successCheck) {
                        customCallableSocket.close();
                        throw new IOException("IS exception");
                    }
                }
                // Leaves the loop with i still at 1 or 2, which the port log after the loop relies
                // on.
                break; //If everything is fine, then finish connecting
            } catch (Exception exception) {
                // Failures after the socket has connected move on to the next attempt, or abort
                // after the last attempt
                if (tryAttemptCycle && i == 2) {
                    Log.e(TAG, "Couldn't fallback while establishing Bluetooth connection.", exception);
                    cachedThreadExecutor.shutdownNow();
                    closeSocket(callableSocket);
                    throw new IOException(exception.getMessage());
                }
                // Together with the check above, any failure on attempt 2 throws IOException
                // carrying the original message, whether or not the socket had connected; any
                // failure on attempt 1 moves on to attempt 2.
                if (!tryAttemptCycle) {
                    Log.e(TAG,i + " attempt");
                    if (i == 2) {
                        Log.e(TAG, "Couldn't fallback while establishing Bluetooth connection.", exception);
                        cachedThreadExecutor.shutdownNow();
                        closeSocket(callableSocket);
                        throw new IOException(exception.getMessage());
                    }
                }
            }
        }
        // If cancellation was raised after the loop ended, the socket is closed but still
        // returned; connectSync then returns null in that case.
        if (isCancel) {
            closeSocket(callableSocket);
        }
        cachedThreadExecutor.shutdownNow();
        // i stays at 2 or below only when the loop ended through break; j holds the last attempt
        // number for the other case.
        if (i <= 2) {
            Log.d(TAG, "connection workaround: got socket, port=" + i);
        } else {
            Log.d(TAG, "connection workaround: got socket, port=" + j);
        }
        return callableSocket;
    }

    private static void closeSocket(BluetoothSocket socket) throws IOException {
        if (socket != null) { socket.close(); }
    }

    /**
     * Requires at least one registered listener, since next() on an empty set throws
     * NoSuchElementException. Only the first listener the set's iterator yields is notified.
     */
    private static void showProgress(int stage) throws InterruptedException {
        connectionListeners.iterator().next().publishProgress(stage);
    }

    /**
     * Must follow at least one connectSync call, because the pool field is null until then and is
     * set back to null here.
     */
    public static void releaseManager() {
        cachedThreadExecutor.shutdownNow();
        cachedThreadExecutor = null;
    }

    /**
     * Receives stage numbers 1 and 2 for the secure and insecure attempts, and 3 and 4 for
     * workaround attempts 1 and 2.
     */
    public interface BluetoothConnectionListener {
        void publishProgress(int stage) throws InterruptedException;
    }
}
