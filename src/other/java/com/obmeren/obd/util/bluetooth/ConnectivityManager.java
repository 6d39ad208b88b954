/*
 * Opens the link to the OBD adapter over either Bluetooth or TCP, depending on the stored
 * connection type, and wraps the result in an ObdSocket. Progress listeners live in one static map
 * shared by every instance. Each instance registers its ConnectionListener under its key. A
 * Bluetooth attempt also stores a forwarding listener under the calling thread's name, which
 * unregisterListeners later looks up from that same thread. connect is the single entry point; the
 * pairing check always runs before the Bluetooth connect.
 */
package com.obmeren.obd.util.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.service.conectionobd.ObdSocket;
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
   * Static, so listeners stay registered across instances until unregisterAll clears everything; a
   * later instance using the same key replaces the earlier listener.
   */
  private static final Map<String, Object> connectionListenersMap = new HashMap<>();

  private final String key;
  private BluetoothManager.BluetoothConnectionListener bluetoothConnectionListener;

  private void addListener(String key, ConnectionListener listener) {
    connectionListenersMap.put(key, listener);
  }

  private static Object getListener(String key) {
    return connectionListenersMap.get(key);
  }

  private static void unregisterAll() {
    connectionListenersMap.clear();
  }

  public ConnectivityManager(ConnectionListener connectionListener, String key) {
    this.addListener(key, connectionListener);
    this.key = key;
  }

  public ObdSocket connect(Context ctx, ConnectionListener connectionListener)
      throws BluetoothOffException, NoBluetoothDeviceException, CannotConnectToBluetoothDeviceException,
      InterruptedException, BluetoothPairException, SecurityException {
    String connType = SettingsHelper.getConnectionType(ctx);
    // The stored setting must be exactly "bluetooth" or "wifi"; any other value throws
    // IllegalArgumentException.
    if (connType.equals("bluetooth")) {
      checkConnectivityDevicePair(ctx);
      BluetoothSocket socket = connectToBluetooth(ctx);
      return new ObdSocket(socket);
    } else if (connType.equals("wifi")) {
      Socket socket = connectToWifi(ctx, connectionListener);
      return new ObdSocket(socket);
    } else throw new IllegalArgumentException("unknown connection type");
  }

  /**
   * The setting holds the device identifier passed to getRemoteDevice; the bond check is skipped
   * when the adapter is missing or off, leaving connectToBluetooth to raise BluetoothOffException.
   */
  private static void checkConnectivityDevicePair(final Context ctx) throws BluetoothPairException, NoBluetoothDeviceException, SecurityException {
    String blSelectedDevice = SettingsHelper.getBluetoothDeviceName(ctx);
    if (blSelectedDevice.isEmpty()) throw new NoBluetoothDeviceException("No Bluetooth device has been selected.");
    BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
    if (btAdapter != null && btAdapter.isEnabled() && btAdapter.getRemoteDevice(blSelectedDevice).getBondState() != BluetoothDevice.BOND_BONDED) {
      throw new BluetoothPairException();
    }
  }

  private BluetoothSocket connectToBluetooth(Context ctx)
      throws BluetoothOffException, NoBluetoothDeviceException, CannotConnectToBluetoothDeviceException, CannotConnectToWifiDeviceException, InterruptedException, SecurityException {
    BluetoothAdapter blAdapter = BluetoothAdapter.getDefaultAdapter();
    if (blAdapter==null || !blAdapter.isEnabled()) throw new BluetoothOffException("Bluetooth is off");
    String blSelectedDevice = SettingsHelper.getBluetoothDeviceName(ctx);
    if (blSelectedDevice.isEmpty()) throw new NoBluetoothDeviceException("No Bluetooth device has been selected.");
    BluetoothDevice blDevice = blAdapter.getRemoteDevice(blSelectedDevice);
    Log.d(TAG, "Stopping Bluetooth discovery.");
    blAdapter.cancelDiscovery();
    Log.d(TAG, "Starting bluetooth connection..");
    bluetoothConnectionListener = new BluetoothManager.BluetoothConnectionListener() {
      @Override
      public void publishProgress(int status) throws InterruptedException {
        // The listener is looked up by key on every progress call, so once the map has been
        // cleared, later progress updates are dropped.
        ConnectionListener connectionListener = (ConnectionListener) getListener(key);
        if (connectionListener != null) connectionListener.publishProgress(status);
      }
    };
    // Keyed by thread name so unregisterListeners, called on the same thread, can find this
    // listener again.
    connectionListenersMap.put(Thread.currentThread().getName(), bluetoothConnectionListener);
    try {
      // Removes this listener from BluetoothManager before connect is called with it, presumably
      // so it is not registered twice.
      BluetoothManager.unregisterListener(bluetoothConnectionListener);
      BluetoothSocket bluetoothSocket = BluetoothManager.connect(blDevice, bluetoothConnectionListener);
      BluetoothManager.releaseManager();
      return bluetoothSocket;
    } catch (InterruptedException e) {
      // Interruption is passed on as InterruptedException, and every other failure becomes
      // CannotConnectToBluetoothDeviceException carrying only the original message.
      throw new InterruptedException();
    } catch (Exception e) {
      throw new CannotConnectToBluetoothDeviceException(e.getMessage());
    }
  }

  private static Socket connectToWifi(Context ctx, ConnectionListener connectionListener) throws CannotConnectToWifiDeviceException, InterruptedException {
    Log.d(TAG, "Starting Wi-Fi connection..");
    // Reports status 1 before the attempt and status 2 only after the socket connects; a failure
    // throws, so 2 is never sent.
    connectionListener.publishProgress(1);
    String wifiSSID = SettingsHelper.getWifiIp(ctx);
    String wifiPort = SettingsHelper.getWifiPort(ctx);
    Socket obdSocket;
    try {
      Log.i(TAG, "Try ip: " + wifiSSID);
      obdSocket = new Socket();
      // Binding to null picks an ephemeral local port and any local address.
      obdSocket.bind(null);
      // Waits at most 5000 ms; a non-numeric port setting throws NumberFormatException, which is
      // not caught here.
      obdSocket.connect(new InetSocketAddress(wifiSSID, Integer.parseInt(wifiPort)), 5000);
      Log.d(TAG, "Wi-Fi connected");
    } catch (IOException e) {
      Log.e(TAG, "Exception is caught!");
      throw new CannotConnectToWifiDeviceException("Cannot connected to wifi device");
    }
    connectionListener.publishProgress(2);
    return obdSocket;
  }

  /**
   * Must run on the thread that called connect, because the Bluetooth listener was stored under
   * that thread's name; afterwards it clears the whole static map, including every instance's key
   * listener.
   */
  public static void unregisterListeners() {
    BluetoothManager.unregisterListener((BluetoothManager.BluetoothConnectionListener) connectionListenersMap.get(Thread.currentThread().getName()));
    unregisterAll();
  }  

  public interface ConnectionListener {
    void publishProgress(int status) throws InterruptedException;
  }
}
