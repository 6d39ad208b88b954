/*
 * Checks in the background whether a Bluetooth device accepts an RFCOMM connection, trying each
 * UUID the local adapter advertises plus the secure UUID from BluetoothManager. startConnection
 * builds that UUID list and starts a ConnectionBluetoothThread, which posts true to showProgress
 * while it runs and false when it ends. The result goes to the Handler set by setHandler as a
 * message whose what is CONNECTION_OK or CONNECTION_NO and whose obj is the device; with no
 * Handler set, nothing is reported.
 */
package com.obmeren.obd.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.ParcelUuid;

import androidx.lifecycle.MutableLiveData;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class ConnectivityPairsBluetoothManager {
    public static final int CONNECTION_NO = 1;
    public static final int CONNECTION_OK = 2;

    private ConnectionBluetoothThread connectionBluetoothThread;
    private Handler handler = null;

    private final MutableLiveData<Boolean> showProgress;

    public ConnectivityPairsBluetoothManager(MutableLiveData<Boolean> showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * A new thread starts only when none exists or the previous one was cancelled; a call while
     * one is still probing does nothing. Any failure while reading the UUIDs leaves the array
     * null, which makes the thread report CONNECTION_NO at once.
     */
    public void startConnection(BluetoothDevice mDevice) {
        if (connectionBluetoothThread == null || connectionBluetoothThread.isCancel) {
            ParcelUuid[] uuidArray = null;
            if (connectionBluetoothThread != null) connectionBluetoothThread.cancel();
            try {
                uuidArray = getParcelUuids();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            connectionBluetoothThread = new ConnectionBluetoothThread(uuidArray, mDevice);
            connectionBluetoothThread.start();
        }
    }

    public void connectionCancel() {
        if (connectionBluetoothThread != null) connectionBluetoothThread.cancel();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Reads the adapter's UUIDs through the reflected getUuids and copies them into an array one
     * longer, with MY_UUID_SECURE in the last slot; for example, three adapter UUIDs give four
     * entries. A null result makes param.length throw, which startConnection catches.
     */
    private ParcelUuid[] getParcelUuids() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method getUuidsMethod = BluetoothAdapter.class.getDeclaredMethod("getUuids", null);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ParcelUuid[] param = null;
        param = (ParcelUuid[]) getUuidsMethod.invoke(adapter, null);
        ParcelUuid[] nUuidArray = new ParcelUuid[param.length + 1];
        System.arraycopy(param, 0, nUuidArray, 0, param.length);
        nUuidArray[param.length] = new ParcelUuid(BluetoothManager.MY_UUID_SECURE);
        return nUuidArray;
    }

    class ConnectionBluetoothThread extends Thread {

        final BluetoothDevice mDevice;
        final ParcelUuid[] uuidArray;
        BluetoothSocket sock = null;
        boolean isCancel = false;

        ConnectionBluetoothThread(ParcelUuid[] uuidArray, BluetoothDevice device) {
            mDevice = device;
            this.uuidArray = uuidArray;
        }

        public void run() {
            try {
                showProgress.postValue(true);
                connectByBluetooth();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                showProgress.postValue(false);
            }
        }

        private void connectByBluetooth() throws InterruptedException {
            boolean success;
            int connectionFlag = ConnectivityPairsBluetoothManager.CONNECTION_NO;

            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();

            if (uuidArray == null) {
                if (handler != null)
                    handler.sendMessage(handler.obtainMessage(connectionFlag, mDevice));
                cancel();
                return;
            }

            success = false;
            // Stops after the first UUID that connects, after the last one, or before the next
            // UUID once cancel is called from outside.
            for (int i = 0; i < uuidArray.length && !isCancel; i++) {
                try {
                    UUID uuid = uuidArray[i].getUuid();
                    sock = mDevice.createRfcommSocketToServiceRecord(uuid);
                    sock.connect();
                    success = true;
                } catch (Exception e) {
                    // a failed attempt is reported below once no UUID is left
                } finally {
                    // The socket is closed on every pass, so a successful connect is only a probe
                    // and no link is kept.
                    if (sock != null)
                        try {
                            sock.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    // cancel() here ends the loop after reporting. A failure is reported only on
                    // the last index: with four entries, CONNECTION_NO is sent after index 3
                    // fails.
                    if (success) {
                        connectionFlag = ConnectivityPairsBluetoothManager.CONNECTION_OK;
                        if (handler != null)
                            handler.sendMessage(handler.obtainMessage(connectionFlag, mDevice));
                        cancel();
                    } else {
                        if (connectionFlag == ConnectivityPairsBluetoothManager.CONNECTION_OK ||
                                i >= uuidArray.length - 1) {
                            if (handler != null)
                                handler.sendMessage(handler.obtainMessage(connectionFlag, mDevice));
                            cancel();
                        }
                    }
                }
            }
        }

        public void cancel() {
            isCancel = true;
        }
    }
}
