/*
 * Feeds a Bluetooth device list screen with paired devices, devices found during discovery, the
 * last broadcast action and a progress flag, all exposed as LiveData. Discovery results arrive
 * through the inner BluetoothReceiver, which getBluetoothDeviceList registers for the all-devices
 * filter. The receiver unregisters on ON_DESTROY once it is added as an observer to a lifecycle.
 * Found devices accumulate under the ALL_DEVICES_FILTER key, and each update posts a new map and
 * list. startBluetoothConnection records the chosen device and passes it to
 * ConnectivityPairsBluetoothManager, which shares the showProgress LiveData.
 */
package com.obmeren.obd.viewmodel;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.obmeren.obd.bluetooth.ConnectivityPairsBluetoothManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BluetoothListViewModel extends AndroidViewModel {

    /**
     * These values serve both as the typeList argument of getBluetoothDeviceList and as keys in
     * bluetoothDeviceData.
     */
    public static final int PAIRED_DEVICES_FILTER = 1;
    public static final int ALL_DEVICES_FILTER = 2;

    private MutableLiveData<Map<Integer, List<BluetoothDevice>>> bluetoothDeviceData = new MutableLiveData<>();
    private MutableLiveData<String> actionData = new MutableLiveData<>();
    private MutableLiveData<Boolean> showProgress = new MutableLiveData<>();
    private BluetoothDevice device = null;
    /**
     * Fields initialize in declaration order, so showProgress already exists here. The manager
     * receives that same LiveData, so progress seen by observers is driven by the manager.
     */
    private final ConnectivityPairsBluetoothManager connectivityPairsBluetoothManager = new ConnectivityPairsBluetoothManager(showProgress);
    private final BluetoothReceiver bluetoothReceiver = new BluetoothReceiver();

    public BluetoothListViewModel(Application application) {
        super(application);
    }

    public void setObserverBluetoothDeviceData(LifecycleOwner owner, Observer<? super Map<Integer, List<BluetoothDevice>>> observer) {
        // LiveData.observe must run on the main thread, so calls from other threads are skipped
        // silently instead of throwing.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            bluetoothDeviceData.observe(owner, observer);
        }
    }

    public void setObserverActionData(LifecycleOwner owner, Observer<? super String> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            actionData.observe(owner, observer);
        }
    }

    public void setObserverProgress(LifecycleOwner owner, Observer<? super Boolean> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showProgress.observe(owner, observer);
        }
    }

    public void setHandler(Handler handler) {
        if (connectivityPairsBluetoothManager != null) {
            connectivityPairsBluetoothManager.setHandler(handler);
        }
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public BluetoothReceiver getBluetoothReceiver() {
        return bluetoothReceiver;
    }

    public boolean isProgress() {
        // Returns false until some progress value has been set.
        if (showProgress != null && showProgress.getValue() != null) {
            return showProgress.getValue();
        }
        return false;
    }

    /**
     * For PAIRED_DEVICES_FILTER, returns the bonded devices as a new list. For ALL_DEVICES_FILTER,
     * registers the receiver for discovery and bond-state broadcasts on every call, then returns
     * the list gathered so far.
     */
    public List<BluetoothDevice> getBluetoothDeviceList(int typeList) {

        if (typeList == PAIRED_DEVICES_FILTER) {
            return getPairedDevices();
        } else if (typeList == ALL_DEVICES_FILTER) { // device list available during scanning

            final IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

            bluetoothReceiver.connect(filter);
        }

        // Until discovery has stored a non-null list under ALL_DEVICES_FILTER, an empty list is
        // returned.
        return bluetoothDeviceData.getValue() != null && bluetoothDeviceData.getValue().containsKey(ALL_DEVICES_FILTER) && bluetoothDeviceData.getValue().get(ALL_DEVICES_FILTER) != null ? bluetoothDeviceData.getValue().get(typeList) : new ArrayList<>();
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void startBluetoothConnection(BluetoothDevice device) {
        if (connectivityPairsBluetoothManager != null) {
            setDevice(device);
            connectivityPairsBluetoothManager.startConnection(device);
        }
    }

    private List<BluetoothDevice> getPairedDevices() {
        // A device without a Bluetooth adapter gets an empty list.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return new ArrayList<>();
        }
        Set<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

        return new ArrayList<>(devices);
    }

    public class BluetoothReceiver implements LifecycleObserver {

        private BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (action == null) {
                    return;
                }

                // Every non-null action is published first, including discovery finished, before
                // any action-specific handling.
                actionData.setValue(action);

                // A fresh map is built for each broadcast and passed to setValue, so observers
                // receive a new object rather than a mutated one.
                Map<Integer, List<BluetoothDevice>> bluetoothDeviceMap = new HashMap<>();

                switch (action) {

                    case BluetoothDevice.ACTION_FOUND:

                        bluetoothDeviceMap.clear();
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                        // Found devices are added only after DISCOVERY_STARTED has created the
                        // ALL_DEVICES_FILTER entry; a device reported before that is dropped.
                        // Duplicates are skipped through List.contains. For example, with [A]
                        // stored, finding A leaves [A], while finding B gives [A, B].
                        if (bluetoothDeviceData != null && bluetoothDeviceData.getValue() != null && bluetoothDeviceData.getValue().containsKey(ALL_DEVICES_FILTER)) {

                            List<BluetoothDevice> deviceList = new ArrayList<>(bluetoothDeviceData.getValue().get(ALL_DEVICES_FILTER));

                            if (!deviceList.contains(device)) {
                                deviceList.add(device);
                            }

                            bluetoothDeviceMap.put(ALL_DEVICES_FILTER, deviceList);

                            bluetoothDeviceData.setValue(bluetoothDeviceMap);
                        }

                        break;
                    case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:

                        break;

                    case BluetoothAdapter.ACTION_DISCOVERY_STARTED:

                        bluetoothDeviceMap.clear();

                        // Discovery start keeps devices already found by copying the existing
                        // list, or creates an empty list the first time. That entry is what lets
                        // ACTION_FOUND add devices.
                        if (bluetoothDeviceData != null && bluetoothDeviceData.getValue() != null && bluetoothDeviceData.getValue().containsKey(ALL_DEVICES_FILTER)) {
                            List<BluetoothDevice> deviceList = new ArrayList<>(bluetoothDeviceData.getValue().get(ALL_DEVICES_FILTER));

                            bluetoothDeviceMap.put(ALL_DEVICES_FILTER, deviceList);

                            bluetoothDeviceData.setValue(bluetoothDeviceMap);
                        } else {

                            bluetoothDeviceMap.put(ALL_DEVICES_FILTER, new ArrayList<>());
                            bluetoothDeviceData.setValue(bluetoothDeviceMap);

                        }

                        break;
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:

                        BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                        // When a device enters BOND_BONDING, the manager is told to cancel its
                        // connection.
                        if (mDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
                            connectivityPairsBluetoothManager.connectionCancel();
                        }

                        break;
                }
            }
        };

        BluetoothReceiver() {
        }

        /**
         * Registration uses the application context, so the receiver outlives any activity until
         * disconnect is called.
         */
        private void connect(IntentFilter filter) {
            getApplication().getApplicationContext().registerReceiver(receiver, filter);
        }

        /**
         * Unregistering a receiver that was never registered throws IllegalArgumentException. That
         * exception is caught and printed, so disconnect can run even when discovery was never
         * requested.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void disconnect() {
            try {
                getApplication().getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
    }

}
