/*
 * Adds to the banner activity a ConnectionManager tied to the lifecycle. It is created in onCreate
 * with the subclass's result receiver as its listener, bound to the OBD service in onStart and
 * unbound in onStop. A lifecycle observer registers an application-level receiver on start, which
 * disconnects when the UI cancel action arrives, and unregisters it on destroy. Also offers one
 * shared progress dialog and a helper that strips view groups down to their first child.
 */
package com.obmeren.obd.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.service.ConnectionCancelReceiver;
import com.obmeren.obd.service.ConnectionManager;
import com.obmeren.obd.service.OnUiConnectionResultReceiver;

public abstract class BaseObdServiceActivity extends BaseAdActivity {
    protected ConnectionManager connectionManager;
    protected OnUiConnectionResultReceiver uiConnectionResultReceiver;
    protected ProgressDialog progressDialog;

    /**
     * Keeps the child at index 0 and removes the rest; groups that are null or have at most one
     * child are skipped. Example: 4 children gives removeViews(1, 3).
     */
    protected void cleanLayoutsWithTitle(ViewGroup... arrays) {
        for (ViewGroup group : arrays) {
            if (group != null && group.getChildCount() > 1) {
                group.removeViews(1, group.getChildCount() - 1);
            }
        }
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionManager = new ConnectionManager(App.getInstance());
        // The subclass must return a non-null receiver. Its listener is handed to the manager
        // before any binding happens in onStart.
        uiConnectionResultReceiver = getUiConnectionResultReceiver();
        connectionManager.setConnectionToObdListener(uiConnectionResultReceiver.getObdBindingListener());
        getLifecycle().addObserver(new UIConnectionCancelReceiver());
    }

    protected abstract OnUiConnectionResultReceiver getUiConnectionResultReceiver();

    /**
     * A request to show is dropped while not resumed, and at most one dialog exists at a time.
     * Hiding dismisses the dialog and clears the field, so the next show builds a fresh,
     * non-cancelable one.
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
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only when this activity is the task root and auto connection is enabled: the recheck
        // receiver is unregistered and then set again.
        if (isTaskRoot() && SettingsHelper.isAutoConnection(App.getInstance().getBaseContext())) {
            connectionManager.unregisterReceiverRecheckConnection();
            connectionManager.setBroadcastReceiverRecheckConnection();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The UI recheck receiver is set before binding, and unbinding in onStop happens before
        // super.onStop.
        connectionManager.setBroadcastReceiverRecheckConnectionForUi();
        connectionManager.doBindServiceConnectToObd();
    }

    @Override
    protected void onStop() {
        connectionManager.doUnbindServiceConnectToObd();
        super.onStop();
    }

    private class UIConnectionCancelReceiver implements LifecycleObserver {
        /**
         * Only the UI cancel action triggers a disconnect; intents with a null or other action are
         * ignored.
         */
        ConnectionCancelReceiver receiver = new ConnectionCancelReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) return;

                if (action.equals(ConnectionCancelReceiver.ACTION_CONNECTION_CANCEL_UI)) {
                    connectionManager.disconnect();
                }
            }
        };

        /**
         * Runs on every ON_START, while unregistering happens only on ON_DESTROY.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private void connect() {
            // From API 33 the flag overload is used, marking the receiver as not exported so
            // broadcasts from other apps can't reach it.
            if (Build.VERSION.SDK_INT >= 33) {
                getApplication().registerReceiver(receiver, new IntentFilter(ConnectionCancelReceiver.ACTION_CONNECTION_CANCEL_UI), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getApplication().registerReceiver(receiver, new IntentFilter(ConnectionCancelReceiver.ACTION_CONNECTION_CANCEL_UI));
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void disconnect() {
            try {
                // An IllegalArgumentException, thrown when the receiver isn't registered, is
                // caught and only printed.
                getApplication().getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

}
