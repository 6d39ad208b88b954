/*
 * Opens an RFCOMM socket to a Bluetooth device and checks it by running an OBD reset over it. It
 * tries a secure socket first, then an insecure one, then explicit channels 1 and 2 through
 * reflection. connect clears the listeners and enters the synchronized connectSync, which
 * registers the caller's listener, builds a fresh executor and walks these fallbacks, reporting
 * each step through showProgress. Each reset runs on the executor while the calling thread sleeps
 * and polls, so a stalled read ends in an IOException instead of a hang. All state is static: the
 * listener set, the isCancel flag checked between steps, and the executor that releaseManager
 * shuts down.
 */
package com.obmeren.obd.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.obmeren.obd.obdcommands.commands.protocol.ObdResetCommand;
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
    private static final String BLUETOOTH_MANAGER_EVENT = "BLUETOOTH_MANAGER_177";

    private static final String TAG = BluetoothManager.class.getName();

    /**
     * Seconds the reset check may take after a secure or insecure connect:
     * connectBluetoothStraight polls once per second this many times.
     */
    private static final int BT_CONNECTION_TIMEOUT_SEC = 6;

    /**
     * Replaced on each connectSync call and shared by all attempts of that call; it is shut down
     * once an attempt succeeds, and releaseManager needs it non-null, so it may only run after
     * connectSync has set it.
     */
    private static ExecutorService cachedThreadExecutor;
    public static final UUID MY_UUID_SECURE = UUID.fromString(
            "00001101-0000-1000-8000-00805F9B34FB");
    private static final UUID MY_UUID_INSECURE = UUID.fromString(
            "00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Cancel flag shared by every connect in progress: raised when the listener set becomes empty
     * or is cleared, lowered by addListener, and checked between connection steps so that a
     * running connect returns null, closing any socket it holds.
     */
    public static boolean isCancel = false;

    public interface BluetoothConnectionListener {
        void publishProgress(int progress) throws InterruptedException;
    }

    private static final Set<BluetoothConnectionListener> connectionListeners
            = new HashSet<>();

    /**
     * Removing the last listener raises isCancel, so a connect whose listener goes away stops at
     * its next check.
     */
    public static void unregisterListener(BluetoothConnectionListener listener) {
        synchronized (connectionListeners) {
            connectionListeners.remove(listener);
            if (connectionListeners.isEmpty()) {
                isCancel = true;
            }
        }
    }

    public static void unregisterListeners() {
        synchronized (connectionListeners) {
            connectionListeners.clear();
        }
        isCancel = true;
    }

    public static void addListener(BluetoothConnectionListener listener) {
        synchronized (connectionListeners) {
            connectionListeners.add(listener);
        }
        isCancel = false;
    }

    /**
     * Clearing the listeners raises isCancel, so a connect already inside connectSync on another
     * thread bails out at its next check; this call then waits for connectSync's lock, and
     * addListener there lowers the flag again for the new attempt.
     */
    public static BluetoothSocket connect(BluetoothDevice dev, BluetoothConnectionListener listener) throws IOException, InterruptedException {
        unregisterListeners();
        isCancel = true;
        return connectSync(dev, listener);
    }

    /**
     * Connects the socket, which blocks, then runs an OBD reset on the executor and polls it once
     * a second up to timeoutCount times. Returns the socket when the reset finishes, null if
     * cancelled, and throws IOException, after closing the socket, when the reset reports an
     * IOException or is still running at the last poll. On success the executor is shut down, so
     * it cannot take further tasks.
     */
    private static BluetoothSocket connectBluetoothStraight(final BluetoothSocket callableSocket, final ExecutorService executor, int timeoutCount) throws IOException, InterruptedException, ExecutionException {
        callableSocket.connect();
        Log.d(TAG, "got socket before check");

        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Log.d(TAG, "try read socket");
                // Only an IOException from the streams counts as a failed check; any other
                // exception from the reset is logged and treated as success.
                try {
                    new ObdResetCommand().run(callableSocket.getInputStream(),
                            callableSocket.getOutputStream());
                } catch (IOException e) {
                    Log.e(TAG, "IS exception", e);
                    return false;
                } catch (Exception e) {
                    Log.e(TAG, "exception and success check", e);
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
        Future<Boolean> future = executor.submit(callable);

        // Example with timeoutCount 6: checks run at about 1, 2, up to 6 seconds; if the reset is
        // still running at the pass where i is 5, it is cancelled and the socket closed.
        for (int i = 0; i < timeoutCount; i++) {
            Thread.sleep(1000);
            if (future.isDone()) {
                boolean check = future.get();
                if (!check) {
                    closeSocket(callableSocket);

                    throw new IOException("IS IOexception");
                }
                Log.d(TAG, "secure connection: got socket");
                executor.shutdownNow();

                if (isCancel) {
                    closeSocket(callableSocket);
                    return null;
                }
                return callableSocket;
            } else {
                if (i >= timeoutCount - 1) {
                    future.cancel(true);
                    Log.e(TAG, "secure connection: IS reading is frozen");
                    closeSocket(callableSocket);

                    throw new IOException("IS reading is frozen");
                }
            }
        }

        if (!isCancel) {
            future.cancel(true);
            closeSocket(callableSocket);

            throw new IOException("Can't get BT socket");
        }

        closeSocket(callableSocket);
        return null;
    }

    /**
     * Starts a bluetooth connection with the device.
     *
     */
    private static synchronized BluetoothSocket connectSync(BluetoothDevice dev, BluetoothConnectionListener listener) throws IOException, InterruptedException {
        addListener(listener);

        // A fresh pool is needed on each call, since earlier attempts or releaseManager shut the
        // previous one down.
        cachedThreadExecutor = Executors.newCachedThreadPool();

        if (isCancel) return null;

            // Progress steps are 1 for the secure socket, 2 for the insecure socket, and 3 and 4
            // for the two channel attempts in connectBluetoothWorkaround.
            showProgress(1);
            BluetoothSocket sock = null;
            BluetoothSocket sockFallback = null;

            try {
                Log.d(TAG, "secure connection: start");
                sock = dev.createRfcommSocketToServiceRecord(MY_UUID_SECURE);

                return connectBluetoothStraight(sock, cachedThreadExecutor, BT_CONNECTION_TIMEOUT_SEC);
            } catch (IOException | InterruptedException | ExecutionException e2) {

                // A socket whose own connect threw was not closed by connectBluetoothStraight, so
                // it is closed here before anything else.
                closeSocket(sock);
                if (isCancel) return null;

                Log.logCrashlyticsException(e2);
                Log.e(TAG, "There was an error while establishing secure Bluetooth connection.", e2);

                if (isCancel) {
                    closeSocket(sock);
                    return null;
                }

                showProgress(2);
                try {
                    Log.d(TAG, "insecure connection: start");

                    sock = dev.createInsecureRfcommSocketToServiceRecord(MY_UUID_INSECURE);

                    return connectBluetoothStraight(sock, cachedThreadExecutor, BT_CONNECTION_TIMEOUT_SEC);
                } catch (IOException | InterruptedException | ExecutionException e3) {
                    closeSocket(sock);
                    if (isCancel) return null;
                    Log.logCrashlyticsException(e3);

                    Log.e(TAG, "There was an error while establishing insecure Bluetooth connection.");

                    if (isCancel) {
                        closeSocket(sock);
                        return null;
                    }

                    closeSocket(sock);

                    sockFallback = connectBluetoothWorkaround(dev);
                }
            }

            if (isCancel) {
                return null;
            }

            return sockFallback;
    }

    /**
     * Last resort that opens sockets on channels 1 and then 2 through the reflected
     * createRfcommSocket(int), closing the previous socket and pausing 500 ms before each. After
     * connecting, the same reset check runs on the shared executor, with one fixed 3-second wait
     * instead of per-second polling. The first attempt whose check finishes successfully breaks
     * out of the loop and is returned.
     */
    private static BluetoothSocket connectBluetoothWorkaround(BluetoothDevice dev) throws IOException, InterruptedException {
        Log.d(TAG, "connection workaround: start");

        BluetoothSocket sockFallback = null;
        Exception errRest = null;
        boolean checked = false;
        int port = 1;

        for (int i = 1; i <= 2; i++) {

            if (isCancel) {
                closeSocket(sockFallback);
                return null;
            }

            showProgress(i + 2);

            Log.d(TAG, "connection workaround: attempt " + i);
            try {
                closeSocket(sockFallback);
                Thread.sleep(500);
                port = i;
                Class<?> clazz = dev.getClass();
                Class<?>[] paramTypes = new Class<?>[]{
                        Integer.TYPE};

                // hidden API: opens an RFCOMM socket on an explicit channel
                Method m = clazz.getMethod("createRfcommSocket", paramTypes);
                Object[] params = new Object[]{
                        port};
                sockFallback = (BluetoothSocket) m.invoke(dev, params);

                sockFallback.connect();

                if (isCancel) {
                    closeSocket(sockFallback);
                    return null;
                }

                final BluetoothSocket callableSocket = sockFallback;

                Log.d(TAG, "connection workaround: got socket in cycle");


                Callable<Boolean> callable =() -> {
                            Log.d(TAG, "connection workaround: try read socket");
                            try {
                                new ObdResetCommand().run(callableSocket.getInputStream(),
                                        callableSocket.getOutputStream());
                            } catch (IOException e) {
                                Log.e(TAG, "connection workaround: IS exception",  e);
                                return false;
                            } catch (Exception e) {
                                Log.e(TAG, "connection workaround: exception",  e);
                                return true;
                            }
                            return true;

                };

                if (isCancel) {
                    closeSocket(sockFallback);
                    return null;
                }
                Future<Boolean> future = cachedThreadExecutor.submit(callable);

                // A reset that finishes within these 3 seconds counts as done; anything slower is
                // treated as frozen.
                Thread.sleep(1000 * 3);

                if (isCancel) {
                    closeSocket(sockFallback);
                    future.cancel(true);
                    cachedThreadExecutor.shutdownNow();
                    return null;
                }

                if (future.isDone()) {
                    checked = future.get();
                    if (!checked) {
                        closeSocket(sockFallback);
                        throw new IOException("IS exception");
                    }
                    break;
                } else {
                    future.cancel(true);
                    Log.e(TAG, "connection workaround: IS reading is frozen");
                    closeSocket(sockFallback);
                    throw new IOException("IS reading is frozen");
                }
            } catch (Exception e) {
                errRest = e;
            }

            // The try block either returns, breaks out of the loop or throws, so this point is
            // reached only after a caught exception and success is false here; on the second
            // attempt that exception's message is rethrown as an IOException.
            boolean success = false;
            if (errRest == null && sockFallback != null
                    && sockFallback.isConnected() && checked) success = true;
            if (!success) {
                Log.e(TAG, i + " attempt");
                if (i == 2) {
                    Log.e(TAG, "Couldn't fallback while establishing Bluetooth connection.",
                                errRest);

                    cachedThreadExecutor.shutdownNow();

                    closeSocket(sockFallback);
                    throw new IOException(errRest.getMessage());
                }
            }
        }

        if (isCancel) {
            closeSocket(sockFallback);
        }

        cachedThreadExecutor.shutdownNow();
        Log.d(TAG, "connection workaround: got socket, port=" + port);


        return sockFallback;
    }

    private static void closeSocket(BluetoothSocket socket) throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    /**
     * Reports to any one registered listener in HashSet order. With none registered, nothing is
     * reported.
     */
    private static void showProgress(int resId) throws InterruptedException {
        // The listener is taken under the lock but called outside it, so a blocking
        // publishProgress does not hold up register or unregister calls.
        final BluetoothConnectionListener listener;
        synchronized (connectionListeners) {
            if (connectionListeners.isEmpty()) return;
            listener = connectionListeners.iterator().next();
        }
        listener.publishProgress(resId);
    }


    public static void releaseManager() {
        cachedThreadExecutor.shutdownNow();
        cachedThreadExecutor = null;
    }
}
