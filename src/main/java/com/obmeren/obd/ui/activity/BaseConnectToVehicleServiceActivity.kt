/*
 * Base activity that binds to a vehicle connection service while visible and shows connection
 * progress or state in a footer. It builds a receiver wrapper whose callbacks push state into a
 * view model and refresh the footer. onCreate and onRestart register the receiver's listeners with
 * connectionManager, and onDestroy unregisters them. onStart binds the service and onStop unbinds
 * it.
 */
package com.obmeren.obd.ui.activity

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.renbetix.dialog.TwoStageRate
import com.obmeren.obd.App
import com.obmeren.obd.R
import com.obmeren.obd.data.settings.SettingsHelper
import com.obmeren.obd.model.stateconnection.StateConnection
import com.obmeren.obd.service.OnUiConnectionResultReceiver
import com.obmeren.obd.service.UiConnectionResultReceiverWrapper
import com.obmeren.obd.ui.viewmodel.VehicleConnectionStateViewModel

abstract class BaseConnectToVehicleServiceActivity : BaseObdServiceActivity() {
    private val vehicleConnectionStatusViewModel: VehicleConnectionStateViewModel by viewModels()
    private var footerConnectionStatus: FrameLayout? = null
    private var tvConnectionStatus: TextView? = null
    protected var mHandler: Handler? = null

    /**
     * Empty hook that subclasses override to restore their own saved state.
     */
    protected open fun checkSavedInstanceState(savedInstanceState: Bundle?) {
        // To implement check savedInstance in child activity
    }

    /**
     * Reads the auto-connection setting, starts the connection with it and then sets the same
     * receiver for results.
     */
    protected fun connectToVehicle() {
        val isAutoConnection = SettingsHelper.isAutoConnection(this)
        connectionManager.connectToVehicle(uiConnectionResultReceiver, isAutoConnection)
        connectionManager.setResultsReceiver(uiConnectionResultReceiver)
    }

    /**
     * Each call builds a new wrapper from the application base context, the handler from
     * setHandler and an anonymous callback that forwards progress and state changes to this
     * activity's UI.
     */
    override fun getUiConnectionResultReceiver(): OnUiConnectionResultReceiver {
        return UiConnectionResultReceiverWrapper(
            App.getInstance().baseContext,
            setHandler(),
            object : OnUiConnectionResultReceiver.OnChangeConnectionState {
                override fun connectionProgressChanged(progress: Int) {
                    updateUiByConnectionProgress(progress)
                }

                override fun connectionStatusChanged(connectionState: StateConnection) {
                    // The state goes into the LiveData before the footer is updated; LiveData's
                    // value setter must be called on the main thread.
                    vehicleConnectionStatusViewModel.vehicleConnectionStatusLiveData.value = connectionState
                    updateUiByConnectionStatus(connectionState)
                }

                override fun isActivityActive(): Boolean {
                    // The qualified this is needed because a bare this here refers to the
                    // anonymous callback object.
                    return this@BaseConnectToVehicleServiceActivity.isActive
                }

            },
            connectionManager
        )
    }

    /**
     * Clears the results receiver and detaches the wrapper's listener, then sets the wrapper's OBD
     * binding listener on connectionManager again.
     */
    private fun unregisterUiConnectionResultReceiver() {
        connectionManager.setResultsReceiver(null)
        uiConnectionResultReceiver.unregisterListener()
        connectionManager.setConnectionToObdListener(uiConnectionResultReceiver.obdBindingListener)
    }

    /**
     * Defaults to null, so the wrapper gets no handler unless a subclass overrides this; it is
     * called both here and when building the receiver.
     */
    protected open fun setHandler(): Handler? {
        return null
    }

    /**
     * Shows the waiting footer as the starting state.
     */
    protected fun initConnectionStatusFooterView() {
        updateUiByConnectionStatus(StateConnection.disconnect)
    }

    protected fun isConnected(): Boolean {
        return connectionManager.isConnected
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below; otherwise both views stay
        // null and every footer update is silently skipped by the safe calls.
        setContentView(R.layout.activity_connect_to_vehicle)
        mHandler = setHandler()
        connectionManager.setConnectionToVehicleListener(uiConnectionResultReceiver.vehicleBindingListener)
        connectionManager.setResultsReceiver(uiConnectionResultReceiver)
        footerConnectionStatus = findViewById(R.id.footer_connection_status)
        tvConnectionStatus = findViewById(R.id.tv_connection_status)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterUiConnectionResultReceiver()
        TwoStageRate.release()
    }

    override fun onRestart() {
        super.onRestart()
        connectionManager.setConnectionToVehicleListener(uiConnectionResultReceiver.vehicleBindingListener)
        connectionManager.setResultsReceiver(uiConnectionResultReceiver)
        // A live job that is not paused and not yet connected shows the receiver's last progress;
        // every other case shows connect or disconnect.
        if (!isConnected() && connectionManager.isJobAlive && !connectionManager.isJobPause) {
            updateUiByConnectionProgress(uiConnectionResultReceiver.connectionProgress)
        } else {
            updateUiByConnectionStatus(
                if (isConnected()) {
                    StateConnection.connect
                } else {
                    StateConnection.disconnect
                }
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Binding follows the visible lifetime and is paired with the unbind in onStop.
        connectionManager.doBindServiceConnectToVehicle()
    }

    override fun onStop() {
        // Unbinds before calling super.onStop.
        connectionManager.doUnbindServiceConnectToVehicle()
        super.onStop()
    }

    open fun updateUiByConnectionProgress(progress: Int) {
        // The progress number and a literal "%" are passed as format arguments, so 45 is given as
        // 45 and "%".
        tvConnectionStatus?.text =
            getString(R.string.txt_footer_connection_status_progress, progress, "%")
    }

    open fun updateUiByConnectionStatus(connectionState: StateConnection) {
        // Disconnect and connectionWait show the footer with the waiting text, connect hides it,
        // and any other state leaves the views unchanged.
        when (connectionState) {
            StateConnection.disconnect, StateConnection.connectionWait -> {
                footerConnectionStatus?.visibility = View.VISIBLE
                tvConnectionStatus?.visibility = View.VISIBLE
                tvConnectionStatus?.text = getString(R.string.txt_footer_connection_status_waiting)
            }

            StateConnection.connect -> {
                footerConnectionStatus?.visibility = View.GONE
                tvConnectionStatus?.visibility = View.GONE
            }

            else -> {}
        }
    }
}
