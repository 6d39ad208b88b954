/*
 * Opens the link to the OBD adapter according to the stored connection type: Bluetooth to the
 * saved device address, or a TCP socket to the saved Wi-Fi IP and port, each wrapped in an
 * ObdSocket. Progress goes through listeners kept in a static map that all instances share.
 * Entries are keyed either by the key given at construction or by the name of the thread that
 * opened Bluetooth. The Bluetooth callback looks up its listener by key at the moment progress
 * arrives. unregisterListeners detaches the current thread's Bluetooth listener and empties the
 * whole map.
 */
package com.obmeren.obd.service.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.service.conectionobd.ObdSocket;
import com.obmeren.obd.service.connection.bluetooth.BluetoothManager;
import com.obmeren.obd.service.exceptions.BluetoothOffException;
import com.obmeren.obd.service.exceptions.BluetoothPairException;
import com.obmeren.obd.service.exceptions.CannotConnectToBluetoothDeviceException;
import com.obmeren.obd.service.exceptions.CannotConnectToWifiDeviceException;
import com.obmeren.obd.service.exceptions.NoBluetoothDeviceException;
import com.obmeren.obd.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class ConnectivityManager {

    private static final String TAG = "ConnectivityManager";
    /**
     * Static, so entries made by one instance are visible to every other instance and are cleared
     * by any of them. Values are ConnectionListener under caller keys and
     * BluetoothConnectionListener under thread names, which is why reads are cast.
     */
    private static final Map<String, Object> connectionListenersMap = new HashMap<>();
    private final String key;
    private BluetoothManager.BluetoothConnectionListener bluetoothConnectionListener;

    /**
     * Registering under a key that is already present replaces the earlier listener.
     */
    public ConnectivityManager(ConnectionListener connectionListener, String key) {
        addListener(key, connectionListener);
        this.key = key;
    }

    private void addListener(String key, ConnectionListener connectionListener) {
        connectionListenersMap.put(key, connectionListener);
    }

    /**
     * Fails at once when no device address is saved. The bond check runs only when an enabled
     * adapter exists; otherwise it passes, and connectToBluetooth then reports Bluetooth as off.
     */
    private static void checkConnectivityDevicePair(Context context) throws BluetoothPairException, NoBluetoothDeviceException, SecurityException {
        String bluetoothDeviceAddress = SettingsHelper.getBluetoothDeviceAddress(context);

        if (bluetoothDeviceAddress.isEmpty()) {
            throw new NoBluetoothDeviceException("No Bluetooth device has been selected.");
        } else {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(bluetoothDeviceAddress);
                if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                    throw new BluetoothPairException();
                }
            }
        }
    }

    private BluetoothSocket connectToBluetooth(Context context) throws BluetoothOffException, NoBluetoothDeviceException, CannotConnectToBluetoothDeviceException, CannotConnectToWifiDeviceException, InterruptedException, SecurityException {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            throw new BluetoothOffException("Bluetooth is off");
        }

        String bluetoothDeviceAddress = SettingsHelper.getBluetoothDeviceAddress(context);
        if (bluetoothDeviceAddress.isEmpty()) {
            throw new NoBluetoothDeviceException("No Bluetooth device has been selected.");
        }

        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(bluetoothDeviceAddress);

        Log.d(TAG, "Stopping Bluetooth discovery.");
        // Any running discovery scan is cancelled before connecting, since an active scan slows
        // Bluetooth connection attempts.
        bluetoothAdapter.cancelDiscovery();
        Log.d(TAG, "Starting bluetooth connection..");
        // Forwards progress to whichever listener is registered under this instance's key when
        // progress arrives, not to the one present when connect began.
        bluetoothConnectionListener = new BluetoothManager.BluetoothConnectionListener() {
            @Override
            public void publishProgress(int i) throws InterruptedException {
                ConnectionListener connectionListener = (ConnectionListener) ConnectivityManager.this.getListener(key);
                if (connectionListener != null) {
                    connectionListener.publishProgress(i);
                }
            }
        };
        // Stored under the current thread's name so the static unregisterListeners, when called on
        // the same thread, can find it.
        connectionListenersMap.put(Thread.currentThread().getName(), bluetoothConnectionListener);
        try {
            BluetoothManager.unregisterListener(bluetoothConnectionListener);
            BluetoothSocket bluetoothSocket = BluetoothManager.connect(bluetoothDevice, bluetoothConnectionListener);
            BluetoothManager.releaseManager();
            return bluetoothSocket;
        } catch (InterruptedException e) {
            throw new InterruptedException();
        } catch (Exception e) {
            throw new CannotConnectToBluetoothDeviceException(e.getMessage());
        }
    }

    private static Socket connectToWifi(Context context, final ConnectionListener connectionListener) throws CannotConnectToWifiDeviceException, InterruptedException {
        Log.d(TAG, "Starting Wi-Fi connection..");
        // Reports 1 before dialling and 2 once connected; the listener must not be null here.
        connectionListener.publishProgress(1);
        String wifiIP = SettingsHelper.getWifiIp(context);
        String wifiPort = SettingsHelper.getWifiPort(context);

        try {
            Log.i(TAG, "Try ip: " + wifiIP);
            Socket socket = new Socket();
            // Times out after 5000 ms. A non-numeric port makes parseInt throw
            // NumberFormatException, which is not an IOException and therefore is not wrapped.
            socket.connect(new InetSocketAddress(wifiIP, Integer.parseInt(wifiPort)), 5000);
            Log.d(TAG, "Wi-Fi connected");
            connectionListener.publishProgress(2);
            return socket;
        } catch (IOException exception) {
            Log.e(TAG, "Exception is caught!", exception);
            throw new CannotConnectToWifiDeviceException("Can not connect to wifi device");
        }
    }

    private static Object getListener(String key) {
        return connectionListenersMap.get(key);
    }

    private static void unregisterAll() {
        connectionListenersMap.clear();
    }

    /**
     * Must run on the thread that made the Bluetooth connect call, since the listener is found by
     * that thread's name; the map is then cleared for every instance and key.
     */
    public static void unregisterListeners() {
        BluetoothManager.unregisterListener((BluetoothManager.BluetoothConnectionListener) connectionListenersMap.get(Thread.currentThread().getName()));
        ConnectivityManager.unregisterAll();
    }

    /**
     * The type must be exactly "bluetooth" or "wifi", otherwise IllegalArgumentException is
     * thrown. For Bluetooth the passed listener is not used; progress goes to the one registered
     * under key.
     */
    public ObdSocket connect(Context context, ConnectionListener connectionListener) throws BluetoothOffException, NoBluetoothDeviceException, CannotConnectToBluetoothDeviceException, InterruptedException, BluetoothPairException, SecurityException {
        String connectionType = SettingsHelper.getConnectionType(context);
        if (connectionType.equals("bluetooth")) {
            checkConnectivityDevicePair(context);
            BluetoothSocket bluetoothSocket = connectToBluetooth(context);
            return new ObdSocket(bluetoothSocket);
        } else if (connectionType.equals("wifi")) {
            Socket wifiSocket = connectToWifi(context, connectionListener);
            return new ObdSocket(wifiSocket);
        } else {
            throw new IllegalArgumentException("unknown connection type");
        }
    }

    /**
     * The signature allows InterruptedException, which both connect paths pass on to the caller.
     */
    public interface ConnectionListener {
        void publishProgress(int i) throws InterruptedException;
    }
}
