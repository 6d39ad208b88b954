/*
 * Checks whether a Bluetooth device answers on an RFCOMM service, on a background thread, and
 * reports the result through an optional Handler. startConnection gathers the adapter's UUIDs plus
 * the app's own UUID, then starts ConnectionBluetoothThread, which tries each UUID in turn and
 * sends CONNECTION_OK or CONNECTION_NO with the device as the message object. The shared
 * showProgress flag is true while the thread runs and false when it ends or when connectionCancel
 * is called.
 */
package com.obmeren.obd.ui.viewmodel.settings.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.ParcelUuid;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.obmeren.obd.service.connection.bluetooth.BluetoothManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothConnectionVMDelegate {
    /**
     * Message "what" codes sent to the handler; the message obj is the BluetoothDevice that was
     * tried.
     */
    public static final int CONNECTION_NO = 1;
    public static final int CONNECTION_OK = 2;

    /**
     * While null, the thread still runs but sends no result message.
     */
    private Handler handler = null;

    private final MutableLiveData<Boolean> showProgress;
    private ConnectionBluetoothThread connectionBluetoothThread;

    public BluetoothConnectionVMDelegate(MutableLiveData<Boolean> showProgress) {
        this.showProgress = showProgress;
    }

    // UUID адаптера, полученные через скрытый API, плюс собственный UUID приложения
    @SuppressWarnings("JavaReflectionMemberAccess")
    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi", "MissingPermission"})
    private ParcelUuid[] getParcelUuids() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method m = BluetoothAdapter.class.getDeclaredMethod("getUuids");
        ParcelUuid[] uuids = (ParcelUuid[]) m.invoke(BluetoothAdapter.getDefaultAdapter());
        // One slot longer so the app UUID goes last; e.g. 2 adapter UUIDs give [a0, a1, app],
        // tried in that order.
        ParcelUuid[] result = new ParcelUuid[uuids.length+1];
        System.arraycopy(uuids, 0, result, 0, uuids.length);
        result[uuids.length] = new ParcelUuid(BluetoothManager.MY_UUID_SECURE);
        return result;
    }

    public void connectionCancel() {
        // setValue must run on the main thread; the flag is cleared at once, before the thread
        // sees the cancel.
        showProgress.setValue(false);
        if (connectionBluetoothThread != null)
            connectionBluetoothThread.cancel();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void startConnection(final BluetoothDevice device) {
        // A running, uncancelled attempt blocks a new one, so repeated calls don't start parallel
        // threads.
        if (connectionBluetoothThread == null || connectionBluetoothThread.isCancel) {
            if (connectionBluetoothThread != null)
                connectionBluetoothThread.cancel();

            ParcelUuid[] uuids = null;
            try {
                uuids = getParcelUuids();

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
            // If reading the UUIDs threw, uuids stays null and the thread reports CONNECTION_NO at
            // once.
            connectionBluetoothThread = new ConnectionBluetoothThread(uuids, device);
            connectionBluetoothThread.start();
        }
    }

    class ConnectionBluetoothThread extends Thread {
        BluetoothSocket socket = null;
        final ParcelUuid[] uuidArray;
        final BluetoothDevice mDevice;
        boolean isCancel = false;

        ConnectionBluetoothThread(@Nullable ParcelUuid[] uuids, BluetoothDevice device) {
            super();
            mDevice = device;
            uuidArray = uuids;
        }

        // Перебирает UUID по очереди; после первого удачного подключения или последней неудачи
        // сообщает результат и останавливается
        @SuppressLint("MissingPermission")
        private void connectByBluetooth() throws InterruptedException {
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
            if (uuidArray == null) {
                if (handler != null)
                    handler.sendMessage(handler.obtainMessage(CONNECTION_NO, mDevice));
                return;
            }

            boolean result = false;
            // Ends early when cancelled from outside, and then no message is sent.
            for (int i = 0; (i < uuidArray.length) && !isCancel; i++) {
                try {
                    UUID uuid = uuidArray[i].getUuid();
                    socket = mDevice.createRfcommSocketToServiceRecord(uuid);
                    socket.connect();
                    result = true;

                } catch (Exception e) {
                    result = false;
                } finally {
                    // The socket is closed after every attempt, a successful one too, so no open
                    // connection is kept.
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Reports on the first success or after the last UUID; e.g. with 3 UUIDs that
                    // all fail, i=0 and i=1 pass silently and i=2 >= 2 sends CONNECTION_NO;
                    // cancel() then ends the loop.
                    if (result || i >= (uuidArray.length - 1)) {
                        if (handler != null) {
                            int messageType;
                            if (result)
                                messageType = CONNECTION_OK;
                            else
                                messageType = CONNECTION_NO;

                            handler.sendMessage(handler.obtainMessage(messageType, mDevice));
                        }
                        cancel();
                    }
                }
            }
        }

        public void cancel() {
            isCancel = true;
        }

        public void run() {
            try {
                // postValue because this runs off the main thread; finally clears the flag on
                // every exit.
                showProgress.postValue(true);
                connectByBluetooth();

            } catch (InterruptedException e) {
                e.printStackTrace();

            } finally {
                showProgress.postValue(false);
            }
        }
    }
}
