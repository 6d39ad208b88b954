/*
 * Lists the paired devices from BluetoothConnectionViewModel in a single-choice list, and the view
 * model connects to the one tapped. Results arrive as Handler messages on the main thread: success
 * closes the screen and failure shows a dialog. The devices field and the adapter's items are
 * built in the same order, so a list position picks the device at that index.
 */
package com.obmeren.obd.ui.activity.settings;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.alvetor.language.differenctchoicelist.adapter.ItemsRecyclerViewAdapter;
import com.alvetor.language.differenctchoicelist.listbuilder.listener.OnItemCallBackListener;
import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;
import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.databinding.ActivityBluetootheConnectionBinding;
import com.obmeren.obd.ui.activity.BaseLocaleActivity;
import com.obmeren.obd.ui.dialog.DialogHelper;
import com.obmeren.obd.ui.model.bluetooth.ItemBluetoothModelWrapper;
import com.obmeren.obd.ui.viewmodel.settings.bluetooth.BluetoothConnectionVMDelegate;
import com.obmeren.obd.ui.viewmodel.settings.bluetooth.BluetoothConnectionViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bluetooth adapter list: the paired devices, the saved one checked. Choosing a device saves it
 * and tries a connection to it; a connected device closes the list, a failure is reported.
 */
public class BluetoothConnectionActivity extends BaseLocaleActivity {

    /**
     * Request code that ties the permission result back to this request.
     */
    private static final int REQUEST_BLUETOOTH_PERMISSION = 1;

    private ActivityBluetootheConnectionBinding binding;
    private BluetoothConnectionViewModel viewModel;
    private ItemsRecyclerViewAdapter adapter;
    /**
     * Kept in the same order as the adapter's items and refilled each time the list is rebuilt.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBluetootheConnectionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.txt_bluetooth_devices);
        }

        viewModel = new ViewModelProvider(this).get(BluetoothConnectionViewModel.class);
        // The view model sends connection results to this handler, and with the main looper
        // onConnectionResult can touch views directly.
        viewModel.setHandler(new Handler(Looper.getMainLooper(), this::onConnectionResult));
        viewModel.setObserverProgress(this, show ->
                binding.pbConnection.setVisibility(Boolean.TRUE.equals(show) ? View.VISIBLE : View.GONE));
        // A device reported by the view model is checked in the list when it is present there.
        viewModel.setObserverDevice(this, device -> checkDevice(device));
        // The receiver follows this activity's lifecycle as an observer.
        getLifecycle().addObserver(viewModel.getBluetoothReceiver());

        binding.topMessage.setRequestPermissionCallback(this::requestBluetoothPermission);
        showDevices();
    }

    private boolean hasBluetoothPermission() {
        // BLUETOOTH_CONNECT exists only from Android 12 (S), so on older versions the permission
        // counts as held.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestBluetoothPermission() {
        // Below Android 12 there is nothing to ask for, so the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_BLUETOOTH_PERMISSION) {
            // The list is rebuilt whether the permission was granted or denied, and a denial
            // leaves only the top message showing.
            showDevices();
        }
    }

    /**
     * Each call rebuilds the list with a new adapter and then checks the device whose address was
     * saved. Without the permission it only shows the top message and leaves any earlier list in
     * place.
     */
    private void showDevices() {
        if (!hasBluetoothPermission()) {
            binding.topMessage.setVisibility(View.VISIBLE);
            return;
        }
        binding.topMessage.setVisibility(View.GONE);

        devices.clear();
        devices.addAll(viewModel.getBluetoothDeviceList(BluetoothConnectionViewModel.PAIRED_DEVICES_FILTER));
        List<ItemModel> items = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            // Each row gets a check that is true while no connection is in progress.
            items.add(new ItemBluetoothModelWrapper(device, () -> !viewModel.isProgressConnectivityPairsBluetooth()));
        }

        adapter = new ItemsRecyclerViewAdapter(R.layout.item_command, items, new OnItemCallBackListener() {
            @Override
            public boolean changeRulSelectionItem(boolean selected, int position) {
                return true;
            }

            @Override
            public void itemClickListener(int position) {
                // Taps during a running connection attempt are ignored.
                if (!viewModel.isProgressConnectivityPairsBluetooth()) {
                    viewModel.startBluetoothConnection(devices.get(position));
                }
            }
        }, new ArrayList<>());
        adapter.setChooseType(ItemsRecyclerViewAdapter.ChoiceType.SINGLE_CHOICE);
        binding.rvDevices.setAdapter(adapter);

        String savedAddress = SettingsHelper.getBluetoothDeviceAddress(this);
        for (BluetoothDevice device : devices) {
            // If no paired device has the saved address, no row is checked.
            if (device.getAddress().equals(savedAddress)) {
                checkDevice(device);
            }
        }
    }

    private void checkDevice(BluetoothDevice device) {
        // BluetoothDevice.equals compares addresses, so indexOf finds the device by address. A
        // device that is not in the list gives -1 and changes nothing, and before the first
        // adapter exists the call also does nothing.
        int position = device == null ? -1 : devices.indexOf(device);
        if (adapter == null || position < 0) {
            return;
        }
        adapter.setSinglePosition(position);
        adapter.notifyDataSetChanged();
    }

    private boolean onConnectionResult(Message message) {
        if (message.what == BluetoothConnectionVMDelegate.CONNECTION_OK) {
            finish();
        } else if (message.what == BluetoothConnectionVMDelegate.CONNECTION_NO && !isFinishing()) {
            DialogHelper.showOkDialog(getSupportFragmentManager(), null,
                    getString(R.string.text_bluetooth_error_connecting_list), null);
        }
        // Returning true marks every message as handled, including codes other than the two
        // checked, which are ignored.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
