/*
 * Backs a Bluetooth device settings screen: it lists bonded devices on demand, collects devices
 * found during discovery through a broadcast receiver, and keeps the chosen device both in
 * LiveData and, by address, in SettingsHelper. Discovery results, the last broadcast action, the
 * selected device and a combined progress flag are exposed as LiveData that callers observe from
 * the main thread. The inner receiver starts getting broadcasts only after getBluetoothDeviceList
 * is called with ALL_DEVICES_FILTER, and it unregisters itself when the lifecycle it observes is
 * destroyed. Connection work and the pairing progress flag are handed to
 * BluetoothConnectionVMDelegate.
 */
package com.obmeren.obd.ui.viewmodel.settings.bluetooth;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.obmeren.obd.data.settings.SettingsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BluetoothConnectionViewModel extends AndroidViewModel {
    /**
     * Filter values serve both as arguments to getBluetoothDeviceList and as keys of the
     * bluetoothDeviceData map; in this class only ALL_DEVICES_FILTER is ever stored as a key.
     */
    public static final int PAIRED_DEVICES_FILTER = 1;
    public static final int ALL_DEVICES_FILTER = 2;
    private final BluetoothReceiver bluetoothReceiver;
    private final BluetoothConnectionVMDelegate bluetoothConnectionVMDelegate;
    /**
     * Passed to the delegate in the constructor; read by isProgressConnectivityPairsBluetooth to
     * decide whether an unbond should clear the selection.
     */
    private MutableLiveData<Boolean> showProgressConnectivityPairsBluetooth = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> showProgressAction = new MutableLiveData<>(false);
    /**
     * Replaced with a new map on each discovery broadcast rather than changed in place, so
     * observers receive a fresh object per change.
     */
    private MutableLiveData<Map<Integer, List<BluetoothDevice>>> bluetoothDeviceData = new MutableLiveData<>();
    private MutableLiveData<String> actionData = new MutableLiveData<>();
    private MutableLiveData<BluetoothDevice> selectedDevice = new MutableLiveData<>();
    private MediatorLiveData<Boolean> mediatorShowProgressLiveData;

    public BluetoothConnectionViewModel(Application application) {
        super(application);

        // Starts at false so observers get a defined value before either source emits.
        mediatorShowProgressLiveData = new MediatorLiveData<>(false);
        mediatorShowProgressLiveData.addSource(showProgressConnectivityPairsBluetooth, observer -> {
            // Progress is shown while either flag is true: pairing true and action false gives
            // true, both false gives false. Each source re-reads both values, so whichever one
            // changes, the result reflects the current pair.
            mediatorShowProgressLiveData.setValue(Boolean.TRUE.equals(showProgressConnectivityPairsBluetooth.getValue()) | Boolean.TRUE.equals(showProgressAction.getValue()));
        });
        mediatorShowProgressLiveData.addSource(showProgressAction, observer -> {
            mediatorShowProgressLiveData.setValue(Boolean.TRUE.equals(showProgressConnectivityPairsBluetooth.getValue()) | Boolean.TRUE.equals(showProgressAction.getValue()));
        });

        bluetoothConnectionVMDelegate = new BluetoothConnectionVMDelegate(showProgressConnectivityPairsBluetooth);
        bluetoothReceiver = new BluetoothReceiver();
    }

    private List<BluetoothDevice> getPairedDevices() {
        // Without a Bluetooth adapter an empty list is returned instead of null.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return new ArrayList<>();
        }
        @SuppressLint("MissingPermission") Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        return new ArrayList<>(pairedDevices);
    }

    public void connectionPairCancel() {
        bluetoothConnectionVMDelegate.connectionCancel();
        // After cancelling, the selection is kept only if the selected device is still bonded;
        // indexOf matches through BluetoothDevice.equals, which compares addresses. Items is never
        // null here because getPairedDevices always returns a list.
        BluetoothDevice selected = selectedDevice.getValue();
        List<BluetoothDevice> items = getBluetoothDeviceList(PAIRED_DEVICES_FILTER);
        if (items != null && selected != null && items.indexOf(selected) == -1) {
            resetSelectionDevice();
        }
    }

    public List<BluetoothDevice> getBluetoothDeviceList(int filter) {

        // Paired devices are read fresh from the adapter on every call and never go through
        // bluetoothDeviceData.
        if (filter == PAIRED_DEVICES_FILTER) {
            return getPairedDevices();
        } else if (filter == ALL_DEVICES_FILTER) {
            IntentFilter intentFilter = new IntentFilter();
            // Register for broadcasts when a device is discovered
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            // Register for broadcasts when discovery has finished
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // Register for broadcasts when discovery has started
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            // Register for broadcasts when the bond state of a device changes
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

            // The receiver is registered each time this branch runs; discovered devices then
            // arrive asynchronously through bluetoothDeviceData observers, so the list returned
            // now holds only what was collected so far.
            bluetoothReceiver.connect(intentFilter);
        }
        // Yields an empty list until DISCOVERY_STARTED has put an ALL_DEVICES_FILTER entry into
        // the map.
        return bluetoothDeviceData.getValue() != null &&
                bluetoothDeviceData.getValue().containsKey(ALL_DEVICES_FILTER) &&
                bluetoothDeviceData.getValue().get(ALL_DEVICES_FILTER) != null ?
                bluetoothDeviceData.getValue().get(filter) : new ArrayList<>();
    }

    public BluetoothReceiver getBluetoothReceiver() {
        return bluetoothReceiver;
    }

    public BluetoothDevice getSelectedDevice() {
        return selectedDevice.getValue();
    }

    public boolean isProgressConnectivityPairsBluetooth() {
        return Boolean.TRUE.equals(showProgressConnectivityPairsBluetooth.getValue());
    }

    public void resetSelectionDevice() {
        // The stored key is cleared before the LiveData, so observers reacting to the null value
        // already see the settings cleared.
        SettingsHelper.setBluetoothDeviceKey(getApplication(), "");
        selectedDevice.setValue(null);
    }

    public void selectDevice(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            resetSelectionDevice();
        } else {
            // Only the hardware address is persisted; the device object itself lives just in
            // selectedDevice.
            SettingsHelper.setBluetoothDeviceKey(getApplication(), bluetoothDevice.getAddress());
            selectedDevice.setValue(bluetoothDevice);
        }
    }

    public void setActionProgress(boolean show) {
        // LiveData.setValue must be called from the main thread.
        showProgressAction.setValue(show);
    }

    public void setHandler(Handler handler) {
        if (bluetoothConnectionVMDelegate != null) {
            bluetoothConnectionVMDelegate.setHandler(handler);
        }
    }

    public void setObserverActionData(LifecycleOwner owner, Observer<? super String> observer) {
        // LiveData.observe throws when called off the main thread; these setters instead ignore
        // such calls without registering the observer.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            actionData.observe(owner, observer);
        }
    }

    public void setObserverBluetoothDeviceData(LifecycleOwner owner, Observer<? super Map<Integer, List<BluetoothDevice>>> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            bluetoothDeviceData.observe(owner, observer);
        }
    }

    public void setObserverDevice(LifecycleOwner owner, Observer<? super BluetoothDevice> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            selectedDevice.observe(owner, observer);
        }
    }

    public void setObserverProgress(LifecycleOwner owner, Observer<? super Boolean> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            mediatorShowProgressLiveData.observe(owner, observer);
        }
    }

    public void startBluetoothConnection(BluetoothDevice bluetoothDevice) {
        if (bluetoothConnectionVMDelegate != null) {
            // The device is persisted and observers are notified before the delegate begins
            // connecting.
            selectDevice(bluetoothDevice);
            bluetoothConnectionVMDelegate.startConnection(bluetoothDevice);
        }
    }

    /**
     * Wraps the broadcast receiver as a lifecycle observer; disconnect runs only if this object is
     * added to a lifecycle, for example after fetching it with getBluetoothReceiver.
     */
    public class BluetoothReceiver implements LifecycleObserver {

        private BroadcastReceiver receiver = new BroadcastReceiver() {
            @SuppressLint("MissingPermission")
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (action == null) {
                    return;
                }

                // Every non-null action is published, including ones the switch ignores.
                actionData.setValue(action);
                Map<Integer, List<BluetoothDevice>> result = new HashMap<>();
                switch (action) {
                    case BluetoothDevice.ACTION_FOUND:
                        result.clear();

                        // Discovery has found a device. Get the BluetoothDevice
                        // object and its info from the Intent.
                        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // A found device is appended only once an ALL_DEVICES_FILTER list exists,
                        // which DISCOVERY_STARTED creates; devices reported before that are
                        // dropped. The contains check keeps a device reported twice from being
                        // listed twice.
                        if (bluetoothDeviceData != null && bluetoothDeviceData.getValue() != null && bluetoothDeviceData.getValue().containsKey(ALL_DEVICES_FILTER)) {
                            List<BluetoothDevice> items = new ArrayList<>(bluetoothDeviceData.getValue().get(ALL_DEVICES_FILTER));
                            if (!items.contains(bluetoothDevice)) {
                                items.add(bluetoothDevice);
                            }
                            result.put(ALL_DEVICES_FILTER, items);
                            bluetoothDeviceData.setValue(result);
                        }
                        break;

                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        BluetoothDevice bluetoothDevice1 = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // BONDING cancels any connection the delegate is running, BONDED makes the
                        // device the current selection, and NONE clears the selection unless
                        // pairing progress is shown, so a bond lost during an ongoing pairing
                        // attempt keeps the selection.
                        switch (bluetoothDevice1.getBondState()) {
                            case BluetoothDevice.BOND_BONDING:
                                bluetoothConnectionVMDelegate.connectionCancel();
                                break;
                            case BluetoothDevice.BOND_BONDED:
                                selectDevice(bluetoothDevice1);
                                break;

                            case BluetoothDevice.BOND_NONE:
                                if (!isProgressConnectivityPairsBluetooth()) {
                                    resetSelectionDevice();
                                }
                                break;
                        }
                        break;

                    case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                        result.clear();
                        // Devices from earlier discovery runs are kept rather than cleared; only
                        // when no list exists yet is an empty one created, which lets ACTION_FOUND
                        // start appending.
                        if (bluetoothDeviceData != null && bluetoothDeviceData.getValue() != null && bluetoothDeviceData.getValue().containsKey(ALL_DEVICES_FILTER)) {
                            List<BluetoothDevice> items = new ArrayList<>(bluetoothDeviceData.getValue().get(ALL_DEVICES_FILTER));
                            result.put(ALL_DEVICES_FILTER, items);
                            bluetoothDeviceData.setValue(result);
                        } else {
                            result.put(ALL_DEVICES_FILTER, new ArrayList<>());
                            bluetoothDeviceData.setValue(result);
                        }
                        break;
                    // No list change; observers learn that discovery ended through actionData
                    // alone.
                    case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                        break;
                }
            }
        };

        BluetoothReceiver() {
        }

        private void connect(IntentFilter intentFilter) {
            // From API 33 the flag overload is used with RECEIVER_NOT_EXPORTED, so only the system
            // and this app can deliver broadcasts to it; earlier versions lack that overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getApplication().getApplicationContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getApplication().getApplicationContext().registerReceiver(receiver, intentFilter);
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void disconnect() {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver was never
                // registered, for example when ALL_DEVICES_FILTER was never requested; that case
                // is caught and only printed.
                getApplication().getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

    }
}
