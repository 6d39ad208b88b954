/*
 * Tracks how far a vehicle connection has got and reports it to the UI through the
 * OnChangeConnectionState callback, reacting both to service bind events and to results from the
 * connection job. connectioState and mProgress are static, so every instance and both inner
 * listeners share the same values. The vehicle listener moves the state to 6, 4 or 5 as its
 * service binds and unbinds, and onReceiveResult updates progress and sets the state back to 5
 * after a finish result. The OBD listener combines these values with ConnectionManager queries to
 * pick between a progress update and a connect or disconnect status.
 */
package com.obmeren.obd.service;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obmeren.obd.data.ConnectToVehicleKey;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.model.commandslist.CommandsList;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.service.connection.AppResultsReceiver;
import com.obmeren.obd.service.connection.ConnectToVehicleDelegate;
import com.obmeren.obd.ui.activity.DashBoardActivity;
import com.obmeren.obd.ui.dialog.AutoProfileDialogFragment;
import com.obmeren.obd.util.analytics.Firebase;

public class UiConnectionResultReceiverWrapper implements OnUiConnectionResultReceiver {
	/**
	 * Static and starting at 5, the same value that an unbind or a finish result sets, so a new
	 * instance starts out in that state.
	 */
	private static int connectioState = 5;
	/**
	 * Last value from STATUS_PROGRESS, set to 0 on STATUS_RUNNING; being static, it is what a
	 * newly bound UI is shown when the bind handlers re-report progress.
	 */
	private static int mProgress;
	private final Context context;
	private final Handler handler;
	private ConnectionManager connectionManager;
	private OnUiConnectionResultReceiver.OnChangeConnectionState onChangeConnectionState;
	private ObdBindingStateListenerWrapper obdBindingListener;
	private VehicleBindingStateListenerWrapper vehicleBindingListener;

	public UiConnectionResultReceiverWrapper(Context context, Handler handler, OnUiConnectionResultReceiver.OnChangeConnectionState onChangeConnectionState, ConnectionManager connectionManager) {
		super();

		this.context = context;
		this.handler = handler;
		this.onChangeConnectionState = onChangeConnectionState;
		this.connectionManager = connectionManager;

		// The outer object is passed as the results receiver so that onServiceBound can hand it to
		// the connection manager through setResultsReceiver.
		obdBindingListener = new ObdBindingStateListenerWrapper(context, this);
		vehicleBindingListener = new VehicleBindingStateListenerWrapper();
	}
	/**
	 * Runs after a successful finish result, and from onServiceBound when auto connection is on,
	 * the state is 5 and no job is alive; it increments the stored count, logs the new total and
	 * opens the dashboard only when both auto connection settings are on.
	 */
	private void setCarWasConnected(){
		// increment count connection
		Settings.getInstance(context).incrementAppConnectedCount();

		Firebase.getInstance().log("connection", "connection_count",
				String.valueOf(Settings.getInstance(context).getAppConnectedCount()));
		// open dashboard activity
		if(SettingsHelper.isAutoConnection(context)
				&& SettingsHelper.isAutoConnectionShowDashboard(context)){
			showDashboard();
		}
	}
	private void showDashboard(){
		Intent intent = DashBoardActivity.getStartIntent(context,CommandsList.LiveDataScreen.dashboard);
		// Needed because startActivity from a context that is not an Activity, such as a service
		// or application context, requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 * Reports a connection progress loading.
	 */
	@Override
	public int getConnectionProgress(){
		return mProgress;
	}
	
	/**
	 * Reports a connection state.
	 */
	@Override
	public int getConnectionState(){
		return connectioState;
	}


	class ObdBindingStateListenerWrapper implements OnBindingStateListener {
        private final AppResultsReceiver.Receiver resultsReceiver;
		private final Context context;

        ObdBindingStateListenerWrapper(Context context, AppResultsReceiver.Receiver resultsReceiver) {
            super();

			this.context = context;
            this.resultsReceiver = resultsReceiver;
        }

		/**
		 * The two checks are independent, so a connected manager with state 6 or 4 gets a connect
		 * status followed by a progress update.
		 */
		@Override
		public void onServiceBindInProgress() {
			// If obd connection alive and running
			if (isConnected()) {
				onChangeConnectionState.connectionStatusChanged(StateConnection.connect);
			}
			
			// if Bluetooth connection alive and obd loading...
			if (connectioState == 6 ||
				connectioState == 4) {

				onChangeConnectionState.connectionProgressChanged(mProgress);
			}
		}

        /**
         * The checks run in order and can each fire; for example, not connected, state 5, auto
         * connection on and a job alive but not paused reports progress, reattaches the receiver
         * and returns before the later checks, while a connected manager with a paused job gets a
         * disconnect followed by a connect.
         */
        @Override
		public void onServiceBound() {
			// If obd disconnected, still need connect and Bluetooth connection alive...
			if (((connectionManager.isConnected() == false &&
				connectioState == 6) ||
				connectioState == 4)) {

					onChangeConnectionState.connectionProgressChanged(mProgress);
			}
			// if connection has lost, but auto connection option is set, and
			// Bluetooth connection dead
			if (isConnected() == false &&
				SettingsHelper.isAutoConnection(context) &&
				connectioState == 5) {

				boolean isJobAlive = connectionManager.isJobAlive();
				if(isJobAlive){
					// in case of the service alive
					if(connectionManager.isJobPause() == false){
						// display loading
						onChangeConnectionState.connectionProgressChanged(mProgress);
					}
					
					// Reattaching lets the running job keep sending progress and finish results to
					// onReceiveResult.
					connectionManager.setResultsReceiver(resultsReceiver);
					return;
				} else {
					setCarWasConnected();
				}
			}
			if(connectionManager.isJobPause()){
				onChangeConnectionState.connectionStatusChanged(StateConnection.disconnect);
			}
			// If obd connection has been restored, need restore UI
			if (isConnected()) {
				connectioState = 5;
				onChangeConnectionState.connectionStatusChanged(StateConnection.connect);
			}
		}

        /**
         * Progress is reported only when the vehicle service runs and a job is alive and not
         * paused; any other case reports disconnect, even if the manager is still connected.
         */
        @Override
		public void onServiceUnbound() {
			// if Bluetooth connection alive 
			if(connectionManager.isServiceVehicleRunning() &&
				connectionManager.isJobAlive() &&
				connectionManager.isJobPause() == false){

				onChangeConnectionState.connectionProgressChanged(mProgress);
			}else {
				onChangeConnectionState.connectionStatusChanged(StateConnection.disconnect);
			}
		}
	}

	/**
	 * Does nothing but write the shared state, which getConnectionState and the OBD listener read.
	 */
	class VehicleBindingStateListenerWrapper implements OnBindingStateListener {

        VehicleBindingStateListenerWrapper() {
            super();
        }

		@Override
		public void onServiceBindInProgress() {
			connectioState = 6;
		}

        @Override
		public void onServiceBound() {
			connectioState = 4;
		}

        @Override
		public void onServiceUnbound() {
			connectioState = 5;

			// An active job takes priority, so progress is shown rather than a connect or
			// disconnect status.
			if (connectionManager.isJobAlive() && connectionManager.isJobPause() == false) {
				onChangeConnectionState.connectionProgressChanged(mProgress);
			}else {
				if(isConnected()){
					onChangeConnectionState.connectionStatusChanged(StateConnection.connect);
				}else {
					onChangeConnectionState.connectionStatusChanged(StateConnection.disconnect);
				}
			}
		}
	}

    @Override
    public ObdBindingStateListenerWrapper getObdBindingListener() {
        return obdBindingListener;
    }

    @Override
    public VehicleBindingStateListenerWrapper getVehicleBindingListener() {
        return vehicleBindingListener;
    }

    /**
     * Returns false when no manager was given instead of dereferencing null.
     */
    public boolean isConnected(){
        return connectionManager != null && connectionManager.isConnected();
    }

	/**
	 * Only clears this object's references, so both getters return null afterwards; the static
	 * state is left as it was.
	 */
	@Override
	public void unregisterListener() {
		if(obdBindingListener != null){
			obdBindingListener = null;
		}

		if(vehicleBindingListener != null){
			vehicleBindingListener = null;
		}
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
        // STATUS_PROGRESS with PARAM_PROGRESS 40 sets the state to 6 and reports 40; STATUS_FINISH
        // always sets the state to 5, and a result other than NO_ERRORS or INIT_ERROR reports
        // nothing else.
        switch (resultCode) {
            case ConnectToVehicleKey.STATUS_RUNNING:
                mProgress = 0;
                onChangeConnectionState.connectionProgressChanged(mProgress);

                break;
            case ConnectToVehicleKey.STATUS_PROGRESS:
                connectioState = 6;

                mProgress = resultData.getInt(ConnectToVehicleKey.PARAM_PROGRESS);
                onChangeConnectionState.connectionProgressChanged(mProgress);
                break;
            case ConnectToVehicleKey.STATUS_FINISH:
                if (resultData.getInt(ConnectToVehicleKey.PARAM_RESULT) == ConnectToVehicleDelegate.NO_ERRORS) {

                    onChangeConnectionState.connectionStatusChanged(StateConnection.connect);


                    setCarWasConnected();

					// dismiss the profile dialog once connected
					AutoProfileDialogFragment dialogFragment = AutoProfileDialogFragment.getInstance();
					// dismiss is called only while the fragment is resumed; otherwise
					// isNeedShow(false) is called instead.
					Dialog dialog = dialogFragment.getDialog();
					if (dialog != null && dialog.isShowing()) {
						if (dialogFragment.isResumed()) dialogFragment.dismiss();
						else AutoProfileDialogFragment.isNeedShow(false);
					}

					// ask activities listening for it to finish
					Intent close = new Intent("finishActivity");
					this.context.sendBroadcast(close);
				} else if (resultData.getInt(ConnectToVehicleKey.PARAM_RESULT) == ConnectToVehicleDelegate.INIT_ERROR) {

                    onChangeConnectionState.connectionStatusChanged(StateConnection.disconnect);

					if (handler != null) {
						// With an empty PARAM_RESULT_MSG the code from PARAM_RESULT_MSG_WHAT is
						// sent by itself; otherwise the text is sent under
						// OBD_COMMAND_FAILURE_UTC.
						int what = resultData.getInt(ConnectToVehicleKey.PARAM_RESULT_MSG_WHAT);
						String msg = resultData.getString(ConnectToVehicleKey.PARAM_RESULT_MSG);
						if (msg.isEmpty()) handler.obtainMessage(what).sendToTarget();
						else handler.obtainMessage(ConnectToVehicleDelegate.OBD_COMMAND_FAILURE_UTC, msg).sendToTarget();
					}
				}
				connectioState = 5;
                break;
            default:
                break;
        }
	}
}
