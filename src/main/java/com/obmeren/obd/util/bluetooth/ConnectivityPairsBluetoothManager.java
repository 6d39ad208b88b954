/*
 * Tests whether a Bluetooth device answers on any RFCOMM service UUID and reports the outcome
 * through an Android Handler. startConnection gathers the UUIDs and starts a worker thread, which
 * tries each UUID in turn while toggling the shared showProgress LiveData. The worker sends one
 * message, with what set to CONNECTION_OK or CONNECTION_NO and obj set to the device, and then
 * cancels itself. setHandler should be called before startConnection, because messages are
 * silently dropped while the handler is null.
 */
package com.obmeren.obd.util.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.ParcelUuid;

import androidx.lifecycle.MutableLiveData;

import com.obmeren.obd.service.connection.bluetooth.BluetoothManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class ConnectivityPairsBluetoothManager {

  public static final int CONNECTION_NO = 1;
  public static final int CONNECTION_OK = 2;

  /**
   * Receives the result messages; it is read on the worker thread each time a result is sent.
   */
  private Handler handler = null;
  private final MutableLiveData<Boolean> showProgress;
  private ConnectionBluetoothThread connectionBluetoothThread;

  public ConnectivityPairsBluetoothManager(MutableLiveData<Boolean> showProgress) {
    this.showProgress = showProgress;
  }

  public void startConnection(BluetoothDevice mDevice) {
    // A new attempt starts only when no thread exists yet or the previous one has flagged itself
    // cancelled, so repeated calls during an attempt are ignored.
    if (connectionBluetoothThread==null || connectionBluetoothThread.isCancel) {
      if (connectionBluetoothThread != null) {
        connectionBluetoothThread.cancel();
      }
      // If the UUID lookup throws for any reason, uuidArray stays null and the worker reports
      // CONNECTION_NO at once.
      ParcelUuid[] uuidArray = null;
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
    // Uses setValue rather than postValue, so this must run on the main thread; cancel only sets
    // the flag, so a connect call already blocking is not interrupted.
    showProgress.setValue(false);
    if (connectionBluetoothThread != null) {
      connectionBluetoothThread.cancel();
    }
  }

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  /**
   * Calls the adapter's getUuids through reflection and appends the app's secure UUID as the last
   * entry, so that UUID is tried after all local ones; for example, three adapter UUIDs give a
   * four-entry array.
   */
  private ParcelUuid[] getParcelUuids() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    Method m = BluetoothAdapter.class.getDeclaredMethod("getUuids");
    ParcelUuid[] uuidArray = (ParcelUuid[]) m.invoke(BluetoothAdapter.getDefaultAdapter());
    ParcelUuid[] uuidArrayNew = new ParcelUuid[uuidArray.length + 1];
    System.arraycopy(uuidArray, 0, uuidArrayNew, 0, uuidArray.length);
    uuidArrayNew[uuidArray.length] = new ParcelUuid(BluetoothManager.MY_UUID_SECURE);
    return uuidArrayNew;
  }

  class ConnectionBluetoothThread extends Thread {
    final BluetoothDevice mDevice;
    final ParcelUuid[] uuidArray;
    BluetoothSocket sock = null;

    boolean isCancel = false;

    ConnectionBluetoothThread(ParcelUuid[] uuidArray, BluetoothDevice mDevice) {
      this.mDevice = mDevice;
      this.uuidArray = uuidArray;
    }

    @Override
    public void run() {
      try {
        // postValue is required because run executes off the main thread; finally clears the
        // progress flag even when an exception escapes.
        showProgress.postValue(true);
        connectByBluetooth();
      } catch (InterruptedException e) {
        e.printStackTrace();
      } finally {
        showProgress.postValue(false);
      }
    }

    private void connectByBluetooth() throws InterruptedException {
      // Discovery is stopped first because an ongoing scan slows down RFCOMM connects.
      BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
      if (uuidArray==null) {
        if (handler != null) {
          handler.sendMessage(handler.obtainMessage(CONNECTION_NO, mDevice));
        }
        cancel();
        return;
      }

      // Holds the message code to send; it becomes CONNECTION_OK only after a connect succeeds.
      int count = CONNECTION_NO;
      // Stops before the next UUID once the thread is cancelled, either by connectionCancel or by
      // its own cancel after a result has been sent.
      for (int i = 0; i < uuidArray.length && !isCancel; i++) {
        try {
          UUID uuid = uuidArray[i].getUuid();
          sock = mDevice.createRfcommSocketToServiceRecord(uuid);
          // Blocks until the remote side accepts or throws; a failure falls into the catches below
          // and moves on to the next UUID.
          sock.connect();
        } catch (Exception e) {
          if(sock!=null) {
            try {
              sock.close();
            } catch (IOException e1) {
              e1.printStackTrace();
            }
          }
          // report only after a success or once the last UUID has failed
          if (count == CONNECTION_OK || i >= uuidArray.length - 1) {
            if (handler!=null) {
              handler.sendMessage(handler.obtainMessage(count, mDevice));
            }
            cancel();
          }
          continue;
        } catch (Throwable e) {
          if(sock!=null) {
            try {
              sock.close();
            } catch (IOException e1) {
              e1.printStackTrace();
            }
          }
          // Errors that are not Exceptions get the same cleanup and final report, and are then
          // rethrown out of run.
          if (count == CONNECTION_OK || i >= uuidArray.length - 1) {
            if (handler!=null) {
              handler.sendMessage(handler.obtainMessage(count, mDevice));
            }
            cancel();
          }
          throw e;
        }
        // The socket is closed right after a successful connect, because the goal is only to prove
        // the device answers.
        if(sock!=null) {
          try {
            sock.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        count = CONNECTION_OK;
        if (handler!=null) {
          handler.sendMessage(handler.obtainMessage(count, mDevice));
        }
        cancel();
      }
    }

    public void cancel() {
      isCancel = true;
    }
  }
}
