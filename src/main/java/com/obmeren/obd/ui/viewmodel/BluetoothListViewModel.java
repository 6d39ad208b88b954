/*
 * Exposes Bluetooth device lists, the last received Bluetooth broadcast action, the selected
 * device and one combined progress flag as LiveData for a UI. The paired list is read directly
 * from the default adapter. Discovered devices accumulate in bluetoothDeviceData through an inner
 * broadcast receiver, which is registered on the application context when the all-devices list is
 * requested. Selecting a device persists its address through SettingsHelper and updates
 * selectedDevice. Connecting and cancelling are delegated to ConnectivityPairsBluetoothManager,
 * which is given the connectivity progress LiveData so it can drive that flag. Bond-state
 * broadcasts feed back into the same selection methods.
 */
package com.obmeren.obd.ui.viewmodel;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.util.bluetooth.ConnectivityPairsBluetoothManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BluetoothListViewModel extends AndroidViewModel {
    /**
     * These constants are also the keys of bluetoothDeviceData; the receiver only ever stores
     * under ALL_DEVICES_FILTER, while paired devices are read straight from the adapter and never
     * stored there.
     */
    public static final int PAIRED_DEVICES_FILTER =1;
    public static final int ALL_DEVICES_FILTER =2;

    /**
     * Each update publishes a new map and a new list rather than mutating the current value, so
     * observers always receive a fresh instance.
     */
    private MutableLiveData<Map<Integer,List<BluetoothDevice>>> bluetoothDeviceData = new MutableLiveData<>();
    private MutableLiveData<String> actionData = new MutableLiveData<>();

    /**
     * Holds the in-memory counterpart of the address stored through SettingsHelper; null means no
     * device is selected.
     */
    private MutableLiveData<BluetoothDevice> selectedDevice;
    private MutableLiveData<Boolean> showProgressConnectivityPairsBluetooth;
    private MutableLiveData<Boolean>  showProgressAction;
    /**
     * Publishes the OR of the connectivity and action progress flags, so a single observer can
     * drive one progress indicator.
     */
    private MediatorLiveData<Boolean> mediatorShowProgressLiveData;
    private final ConnectivityPairsBluetoothManager connectivityPairsBluetoothManager;
    private final BluetoothReceiver bluetoothReceiver;

    public BluetoothListViewModel(@NonNull Application application) {
        super(application);

        selectedDevice = new MutableLiveData<>();
        showProgressConnectivityPairsBluetooth = new MutableLiveData<>(false);
        showProgressAction = new MutableLiveData<>(false);
        mediatorShowProgressLiveData = new MediatorLiveData<>(false);

        // Both sources use the same lambda and read both flags, so it does not matter which one
        // changed. Example: connectivity true and action false gives true; if action later turns
        // false the result stays true until connectivity also turns false.
        mediatorShowProgressLiveData.addSource(showProgressConnectivityPairsBluetooth,
                (source) -> mediatorShowProgressLiveData.setValue(Boolean.TRUE.equals(showProgressConnectivityPairsBluetooth.getValue()) | Boolean.TRUE.equals(showProgressAction.getValue())));

        mediatorShowProgressLiveData.addSource(showProgressAction,
                (source) -> mediatorShowProgressLiveData.setValue(Boolean.TRUE.equals(showProgressConnectivityPairsBluetooth.getValue()) | Boolean.TRUE.equals(showProgressAction.getValue())));

        // The manager receives the connectivity progress LiveData, and
        // isProgressConnectivityPairsBluetooth reads that flag back.
        connectivityPairsBluetoothManager = new ConnectivityPairsBluetoothManager(showProgressConnectivityPairsBluetooth);
        bluetoothReceiver = new BluetoothReceiver();
    }


    /**
     * LiveData.observe throws when called off the main thread, so a call from another thread
     * silently registers nothing instead.
     */
    public void setObserverBluetoothDeviceData(LifecycleOwner owner, Observer<? super Map<Integer,List<BluetoothDevice>>> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            bluetoothDeviceData.observe(owner, observer);
        }
    }

    public void setObserverActionData(LifecycleOwner owner, Observer<? super String> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            actionData.observe(owner, observer);
        }
    }

    public void setObserverProgress(@NonNull LifecycleOwner owner,
                                    @NonNull Observer<? super Boolean> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // Only observe if in main thread.
            mediatorShowProgressLiveData.observe(owner, observer);
        }
    }

    public void setObserverDevice(@NonNull LifecycleOwner owner,
                                  @NonNull Observer<? super BluetoothDevice> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // Only observe if in main thread.
            selectedDevice.observe(owner, observer);
        }
    }

    public void setHandler( Handler handler) {
        if (connectivityPairsBluetoothManager!=null) {
            connectivityPairsBluetoothManager.setHandler(handler);
        }
    }

    /**
     * Uses setValue, so this must be called on the main thread.
     */
    public void setActionProgress(boolean value) {
        showProgressAction.setValue(value);
    }

    /**
     * PAIRED_DEVICES_FILTER returns a fresh list of bonded devices. ALL_DEVICES_FILTER registers
     * the receiver and returns the currently stored discovery list, which is empty until a
     * discovery-started broadcast has created its entry.
     */
    public List<BluetoothDevice> getBluetoothDeviceList(int DEVICES_FILTER){
        if (DEVICES_FILTER==PAIRED_DEVICES_FILTER) {
            return getPairedDevices();
        }else if (DEVICES_FILTER == ALL_DEVICES_FILTER){
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            bluetoothReceiver.connect(filter);
        }

        // An empty list is returned unless the map has a non-null entry under ALL_DEVICES_FILTER;
        // otherwise the entry for the requested filter is returned.
        return   bluetoothDeviceData.getValue() == null || bluetoothDeviceData.getValue()==null
                || !bluetoothDeviceData.getValue().containsKey(ALL_DEVICES_FILTER)
                || bluetoothDeviceData.getValue().get(ALL_DEVICES_FILTER)==null ? new ArrayList<>() :bluetoothDeviceData.getValue().get(DEVICES_FILTER);

    }
    public BluetoothDevice getSelectedDevice(){
        return selectedDevice.getValue();
    }

    /**
     * Exposed so a caller can add it as a lifecycle observer, which makes disconnect run on
     * ON_DESTROY.
     */
    public BluetoothReceiver getBluetoothReceiver() {
        return  bluetoothReceiver;
    }

    public boolean isProgressConnectivityPairsBluetooth() {
        return Boolean.TRUE.equals(showProgressConnectivityPairsBluetooth.getValue());
    }

    /**
     * The device is selected and persisted before the connection starts, so it stays selected even
     * if connecting fails; connectionPairCancel clears it again if the device turns out not to be
     * bonded.
     */
    public void startBluetoothConnection(BluetoothDevice device){
        if (connectivityPairsBluetoothManager!=null) {
            selectDevice(device);
            connectivityPairsBluetoothManager.startConnection(device);
        }
    }

    public void selectDevice(BluetoothDevice device){
        if (device == null) {
            resetSelectionDevice();
        } else {
            SettingsHelper.setBluetoothDeviceKey(getApplication(), device.getAddress());
            selectedDevice.setValue(device);
        }
    }

    public void resetSelectionDevice(){
        // Overwrites the stored key with an empty string and clears the LiveData.
        SettingsHelper.setBluetoothDeviceKey(getApplication(), "");
        selectedDevice.setValue(null);
    }

    /**
     * After cancelling, a selection is kept only if the device is among the bonded devices; for
     * example, a device that was still unpaired when pairing was cancelled loses its selection.
     */
    public void connectionPairCancel(){
        connectivityPairsBluetoothManager.connectionCancel();
        BluetoothDevice curDevice = selectedDevice.getValue();
        List<BluetoothDevice> pairedDevices = getBluetoothDeviceList(PAIRED_DEVICES_FILTER);
        if (pairedDevices != null && curDevice != null
                && pairedDevices.indexOf(curDevice) == -1) {
            resetSelectionDevice();
        }
    }

    /**
     * Returns an empty list when the device has no Bluetooth adapter; otherwise the bonded set is
     * copied into a new list.
     */
    private List<BluetoothDevice> getPairedDevices() {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return new ArrayList<>();
        } else {
            Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
            return new ArrayList<>(bondedDevices);
        }
    }

    /**
     * An inner class, so its receiver can update this view model's LiveData fields and call its
     * selection methods.
     */
    public class BluetoothReceiver implements LifecycleObserver {
        private BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action==null) {
                    return;
                }
                // The action is published before the switch, so observers also see actions that
                // change no list, such as discovery finished.
                actionData.setValue(action);

                Map<Integer,List<BluetoothDevice>> listMap = new HashMap<>();
                switch (action) {
                    // A found device is appended only if it is not already in the list. If no
                    // ALL_DEVICES_FILTER entry exists yet, because the discovery-started broadcast
                    // has not arrived, the device is dropped.
                    case  BluetoothDevice.ACTION_FOUND:
                        listMap.clear();
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (bluetoothDeviceData!=null && bluetoothDeviceData.getValue()!=null
                                && bluetoothDeviceData.getValue().containsKey(ALL_DEVICES_FILTER)) {

                            List<BluetoothDevice> deviceList = new ArrayList<>(bluetoothDeviceData.getValue().get(ALL_DEVICES_FILTER));
                            if (!deviceList.contains(device)) {
                                deviceList.add(device);
                            }
                            listMap.put(ALL_DEVICES_FILTER,deviceList);
                            bluetoothDeviceData.setValue(listMap);
                        }
                        break;
                    // Republishes a copy of the existing list, or creates an empty entry; earlier
                    // results are therefore kept across scans rather than cleared.
                    case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                        listMap.clear();
                        if (bluetoothDeviceData!=null && bluetoothDeviceData.getValue()!=null
                                && bluetoothDeviceData.getValue().containsKey(ALL_DEVICES_FILTER)) {
                            List<BluetoothDevice> deviceList = new ArrayList<>(bluetoothDeviceData.getValue().get(ALL_DEVICES_FILTER));
                            listMap.put(ALL_DEVICES_FILTER,deviceList);
                            bluetoothDeviceData.setValue(listMap);
                        } else {
                            listMap.put(ALL_DEVICES_FILTER,new ArrayList<>());
                            bluetoothDeviceData.setValue(listMap);
                        }
                        break;
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // BOND_BONDED selects and persists the device, BOND_BONDING cancels the
                        // manager's connection attempt, and BOND_NONE clears the selection only
                        // when no connectivity progress is showing.
                        switch (remoteDevice.getBondState()) {
                            case (BluetoothDevice.BOND_BONDED):
                                selectDevice(remoteDevice);
                                break;
                            case (BluetoothDevice.BOND_BONDING):
                                connectivityPairsBluetoothManager.connectionCancel();
                                break;
                            case (BluetoothDevice.BOND_NONE):
                                if (!isProgressConnectivityPairsBluetooth()) {
                                    resetSelectionDevice();
                                }
                                break;
                        }
                        break;
                }
            }
        };

        BluetoothReceiver() {}

        /**
         * Uses the application context, so the registration is not tied to any activity and stays
         * active until disconnect.
         */
        private void connect(IntentFilter filter) {
            getApplication().getApplicationContext().registerReceiver(receiver, filter);
        }
        /**
         * unregisterReceiver throws IllegalArgumentException when the receiver was never
         * registered, for example when only the paired list was requested; that case is caught and
         * logged.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void disconnect () {
            try {
                getApplication().getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
    }
}
