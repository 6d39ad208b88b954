/*
 * Opens the socket the OBD service talks through, choosing Bluetooth or Wi-Fi from the stored
 * connection type and wrapping the result in an ObdSocket. Progress goes to a ConnectionListener
 * kept in a static map under the service id. For Bluetooth, a bridge listener registered with
 * BluetoothManager looks that listener up by id and forwards each step. The bridge is also stored
 * in the same map under the connecting thread's name, which unregisterListeners uses to find and
 * remove it before clearing the map.
 */
package com.obmeren.obd.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.obmeren.obd.exceptions.BluetoothOffException;
import com.obmeren.obd.exceptions.BluetoothPairException;
import com.obmeren.obd.exceptions.CannotConnectToBluetoothDeviceException;
import com.obmeren.obd.exceptions.CannotConnectToWifiDeviceException;
import com.obmeren.obd.exceptions.NoBluetoothDeviceException;
import com.obmeren.obd.service.conectionobd.ObdSocket;
import com.obmeren.obd.settings.SettingsHelper;
import com.obmeren.obd.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class ConnectivityManager {
    private static final String TAG = "ConnectivityManager";

    public interface ConnectionListener {
        void publishProgress(int resId) throws InterruptedException;
    }

    /**
     * Static and shared by all instances, holding ConnectionListeners under service ids and
     * Bluetooth bridges under thread names, so clearing it drops the listeners of every instance.
     */
    private static final Map<String, Object> connectionListenersMap = new HashMap<>();
    private final String key;
    private BluetoothManager.BluetoothConnectionListener bluetoothConnectionListener;

    private void addListener(String threadName, ConnectionListener listener) {
        connectionListenersMap.put(threadName, listener);
    }

    private static Object getListener(String threadName) {
        return connectionListenersMap.get(threadName);
    }

    private static void unregisterAll() {
        connectionListenersMap.clear();
    }

    public ConnectivityManager(ConnectionListener listener, String obdServiceId) {
        addListener(obdServiceId, listener);
        key = obdServiceId;
    }

    /**
     * Any value other than the two known types throws IllegalArgumentException; the listener
     * argument is used only for Wi-Fi, while Bluetooth progress goes to the listener given to the
     * constructor.
     */
    public ObdSocket connect(Context context, ConnectionListener listener) throws BluetoothOffException, NoBluetoothDeviceException, CannotConnectToBluetoothDeviceException, InterruptedException, BluetoothPairException, SecurityException {
        String connectionType = SettingsHelper.getConnectionType(context);
        ObdSocket obdSocket;
        switch (connectionType) {
            case "bluetooth":
                checkConnectivityDevicePair(context);
                BluetoothSocket bluetoothSocket = connectToBluetooth(context);
                obdSocket = new ObdSocket(bluetoothSocket);
                break;
            case "wifi":
                Socket wifiSocket = connectToWifi(context, listener);
                obdSocket = new ObdSocket(wifiSocket);
                break;
            default:
                throw new IllegalArgumentException("unknown connection type");
        }
        return obdSocket;
    }


    /**
     * Checks bonding only when an adapter exists and is enabled; otherwise it returns quietly and
     * connectToBluetooth then throws BluetoothOffException. The stored value is used as the device
     * address.
     */
    private static void checkConnectivityDevicePair(Context context) throws BluetoothPairException, NoBluetoothDeviceException, SecurityException {
        String bluetoothDeviceAddress = SettingsHelper.getBluetoothDeviceName(context);
        if (bluetoothDeviceAddress.isEmpty()) {
            throw new NoBluetoothDeviceException("No Bluetooth device has been selected.");
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            final BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(bluetoothDeviceAddress);
            if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                throw new BluetoothPairException();
            }
        }
    }

    private BluetoothSocket connectToBluetooth(Context context) throws BluetoothOffException, NoBluetoothDeviceException, CannotConnectToBluetoothDeviceException, CannotConnectToWifiDeviceException, InterruptedException, SecurityException {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            throw new BluetoothOffException("Bluetooth is off");
        }
        String devAddess = SettingsHelper.getBluetoothDeviceName(context);
        if (devAddess.isEmpty()) {
            throw new NoBluetoothDeviceException("No Bluetooth device has been selected.");
        }
        BluetoothDevice dev = bluetoothAdapter.getRemoteDevice(devAddess);
        Log.d(TAG, "Stopping Bluetooth discovery.");
        // Discovery is stopped first because an ongoing scan slows down RFCOMM connects.
        bluetoothAdapter.cancelDiscovery();
        Log.d(TAG, "Starting bluetooth connection..");

        bluetoothConnectionListener = new BluetoothManager.BluetoothConnectionListener() {
            @Override
            public void publishProgress(int resId) throws InterruptedException {
                ConnectionListener listener = (ConnectionListener) getListener(key);
                if (listener != null) listener.publishProgress(resId);
            }
        };
        // Stored under the thread name so that unregisterListeners, called on this same thread,
        // can find the bridge.
        connectionListenersMap.put(Thread.currentThread().getName(), bluetoothConnectionListener);

        try {
            BluetoothManager.unregisterListener(bluetoothConnectionListener);
            BluetoothSocket btSocket = BluetoothManager.connect(dev, bluetoothConnectionListener);
            // Shuts down the executor that connect created; a cancelled connect returns a null
            // socket, which is handed on as is.
            BluetoothManager.releaseManager();
            return btSocket;
        } catch (InterruptedException e) {
            throw new InterruptedException();
        } catch (Exception e) {
            throw new CannotConnectToBluetoothDeviceException(e.getMessage());
        }
    }

    /**
     * Reports 1 before connecting and 2 after. bind(null) takes an ephemeral local port, and the
     * connect waits at most 5000 ms. A non-numeric port makes parseInt throw
     * NumberFormatException, which this catch does not cover.
     */
    private static Socket connectToWifi(Context context, ConnectionListener listener) throws CannotConnectToWifiDeviceException, InterruptedException {
        Log.d(TAG, "Starting Wi-Fi connection..");
        listener.publishProgress(1);
        String wifiIP = SettingsHelper.getWifiIp(context);
        String wifiPort = SettingsHelper.getWifiPort(context);
        try {
            Log.i(TAG, "Try ip: " + wifiIP);
            Socket socket = new Socket();
            socket.bind(null);
            socket.connect(new InetSocketAddress(wifiIP, Integer.parseInt(wifiPort)), 5000);
            Log.d(TAG, "Wi-Fi connected");
            listener.publishProgress(2);
            return socket;
        } catch (IOException e) {
            Log.e(TAG, "Exception is caught!");
            throw new CannotConnectToWifiDeviceException("Cannot connected to wifi device");
        }
    }

    /**
     * Finds the bridge only when called on the thread that ran connectToBluetooth; otherwise null
     * is passed, which removes nothing. Clearing the static map then drops the listeners of every
     * instance.
     */
    public static void unregisterListeners() {
        BluetoothManager.unregisterListener((BluetoothManager.BluetoothConnectionListener) connectionListenersMap.get(Thread.currentThread().getName()));
        unregisterAll();
    }

}
