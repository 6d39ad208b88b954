/*
 * Gives each activity its own ConnectionManager and ties it to the activity lifecycle. The manager
 * binds to the OBD service in onStart and unbinds in onStop. A cancel broadcast receiver is
 * registered on the Application from ON_START and unregistered at ON_DESTROY; it disconnects the
 * manager. In demo mode, onStart connects to the demo source. When the task root is destroyed and
 * auto-connection is on, the recheck receiver is registered again. Subclasses supply the UI result
 * receiver whose binding listener is given to the manager.
 */
package com.obmeren.obd.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.service.ConnectionCancelReceiver;
import com.obmeren.obd.service.ConnectionManager;
import com.obmeren.obd.service.OnUiConnectionResultReceiver;
import com.obmeren.obd.settings.SettingsHelper;

/**
 * Base class which create/bind/unbound/remove obdService
 * It should be extended by activities which use obdService
 * If obdService doesn't needed, you should use different Base class for correct lifecycle
 * when you create/destroy activity
 */
public abstract class BaseObdServiceActivity extends BaseAdActivity {
    /**
     * Created in onCreate, so it is usable from onCreate onward. It is built with the
     * application's base context, not the activity.
     */
    protected ConnectionManager connectionManager;
    protected OnUiConnectionResultReceiver uiConnectionResultReceiver;
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MainActivity never shows the demo warning. Other activities show it only when emulator
        // mode is on and the warning setting is still enabled.
        if (!(this instanceof MainActivity)) {
            if (SettingsHelper.isEmulatorModeEnabled(getApplicationContext())
                    && Settings.getInstance(getApplicationContext()).isShowDemoModeWarning()) {
                showDemoModeWarningDialog();
            }
        }

        connectionManager = new ConnectionManager(App.getInstance().getBaseContext());

        // This is called inside super.onCreate, so it runs before any code a subclass places after
        // its own super.onCreate call.
        uiConnectionResultReceiver = getUiConnectionResultReceiver();
        connectionManager.setConnectionToObdListener(uiConnectionResultReceiver.getObdBindingListener());
        getLifecycle().addObserver(new UIConnectionCancelReceiver());
    }

    private void showDemoModeWarningDialog() {
        View checkBoxView = LayoutInflater.from(this).inflate(R.layout.dialog_do_not_show_again_chb, null);
        final CheckBox chb = checkBoxView.findViewById(R.id.chb);
        chb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click saves the current state: checked turns the warning off for later
                // launches, and unchecked turns it back on.
                if (chb.isChecked()) {
                    Settings.getInstance(getApplicationContext()).setShowDemoModeWarning(false);
                } else {
                    Settings.getInstance(getApplicationContext()).setShowDemoModeWarning(true);
                }
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.demo_mode_warning_dialog_title)
                .setMessage(R.string.demo_mode_warning_dialog_message)
                .setView(checkBoxView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * The receiver is registered with the Application, not the activity, and only between ON_START
     * and ON_DESTROY of this activity.
     */
    private class UIConnectionCancelReceiver implements LifecycleObserver {
        ConnectionCancelReceiver receiver = new ConnectionCancelReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) return;
                if (action.equals(ACTION_CONNECTION_CANCEL_UI)) {
                    // Any cancel broadcast disconnects this activity's manager. Intents without an
                    // action are ignored.
                    connectionManager.disconnect();
                }
            }
        };

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private void connect() {
            getApplication().registerReceiver(receiver, new IntentFilter(ConnectionCancelReceiver.ACTION_CONNECTION_CANCEL_UI));
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void disconnect() {
            try {
                getApplication().getApplicationContext().unregisterReceiver(receiver);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // In demo mode the manager connects to the demo source; otherwise it registers the UI
        // recheck receiver. Both paths then bind to the service.
        if (SettingsHelper.isEmulatorModeEnabled(this)) {
            connectionManager.connectToObdDemo();
        } else {
            connectionManager.setBroadcastReceiverRecheckConnectionFoUi();
        }
        connectionManager.doBindServiceConnectToObd();
    }

    @Override
    protected void onStop() {
        connectionManager.doUnbindServiceConnectToObd();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs only when this is the last activity of its task and auto-connection is enabled. The
        // recheck receiver is unregistered before it is registered again.
        if (isTaskRoot() && SettingsHelper.isAutoConnection(App.getInstance().getBaseContext())) {
            connectionManager.unregisterReceiverRecheckConnection();
            connectionManager.setBroadcastReceiverRecheckConnection();
        }
    }

    protected abstract OnUiConnectionResultReceiver getUiConnectionResultReceiver();

    protected void cleanLayoutsWithTitle(ViewGroup... viewGroups) {
        // Keeps the first child of each group and removes the rest. For example, 4 children gives
        // removeViews(1, 3), which leaves 1. Null groups and groups with one child or none are
        // left as they are.
        for (ViewGroup viewGroup : viewGroups) {
            if (viewGroup != null && viewGroup.getChildCount() > 1) {
                viewGroup.removeViews(1, viewGroup.getChildCount() - 1);
            }
        }
    }

    /**
     * Show requests are ignored while inactive. show() is called only when a new dialog is created.
     */
    protected void showProgressDialog(boolean isShow) {
        if (isShow && !isActive) return;
        if (isShow) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.txt_loading));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } else {
            if (progressDialog != null) {
                // Dismissing clears the field, so the next show request builds and shows a new
                // dialog.
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
}
