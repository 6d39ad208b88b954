/*
 * Loads two batches of OBD commands one after the other through CommandsLoader, vehicle
 * information first and then trouble information. Both results go into one map under two string
 * keys, which is published through a private LiveData. A busy flag and showProgressLiveData track
 * the load, and a second load cannot start while one is running. Subclasses call
 * getVehicleInformationResult to register an observer and start the load if needed, and they call
 * setReport to publish report text. Every LiveData write uses setValue on the main thread and
 * postValue elsewhere, because setValue may only be called on the main thread.
 */
package com.obmeren.obd.ui.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.obmeren.obd.data.loader.CommandsLoader
import com.obmeren.obd.model.report.ReportBuilder
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.service.ConnectionManager

const val GOOGLE_PLAY_APP_LINK =
    "https://play.google.com/store/apps/details?id=com.example.app"

open class ReportViewModel(application: Application) :
    AndroidViewModel(application) {
    val showProgressLiveData = MutableLiveData(false)
    val reportLiveData = MutableLiveData<String>()
    private val vehicleInformationResultLiveData =
        MutableLiveData<Map<String, List<ObdCommand<*, *>>>>()
    /**
     * Set by startLoading and cleared by stopLoading; it blocks a second initLoader call while a
     * load is running.
     */
    private var isStartLoading = false

    private fun initLoader(connectionManager: ConnectionManager) {
        if (isStartLoading)
            return
        startLoading()
        // The same map instance receives both batches and is then published as the result.
        val result = HashMap<String, List<ObdCommand<*, *>>>()
        val vehicleInformationCommands = ReportBuilder.getVehicleInformationCommands()
        val vehicleInformationCommandsLoader = CommandsLoader(connectionManager)
        // Trouble information is loaded only after vehicle information has completed
        vehicleInformationCommandsLoader.load(vehicleInformationCommands!!, { stopLoading() }) {
            result["VEHICLE_INFORMATION_KEY"] = vehicleInformationCommandsLoader.commandsList
            val troubleInformationCommands = ReportBuilder.getTroubleInformationCommands()
            val troubleInformationCommandsLoader = CommandsLoader(connectionManager)
            troubleInformationCommandsLoader.load(troubleInformationCommands!!, { stopLoading() }) {
                result["DTC_INFORMATION_KEY"] = troubleInformationCommandsLoader.commandsList
                if (Looper.getMainLooper().thread == Thread.currentThread()) {
                    vehicleInformationResultLiveData.value = result
                } else {
                    vehicleInformationResultLiveData.postValue(result)
                }
                stopLoading()
            }
        }
    }

    private fun setObserverVehicleInformationResultLiveData(
        owner: LifecycleOwner,
        observer: Observer<in Map<String, List<ObdCommand<*, *>>>>
    ) {
        // LiveData.observe must run on the main thread, so on any other thread the observer is
        // simply not attached.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            vehicleInformationResultLiveData.observe(owner, observer)
        }
    }

    private fun startLoading() {
        isStartLoading = true
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            showProgressLiveData.value = true
        } else {
            showProgressLiveData.postValue(true)
        }
    }

    internal fun stopLoading() {
        isStartLoading = false
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            showProgressLiveData.value = false
        } else {
            showProgressLiveData.postValue(false)
        }
    }

    protected fun getVehicleInformationResult(
        owner: LifecycleOwner,
        connectionManager: ConnectionManager,
        observer: Observer<Map<String, List<ObdCommand<*, *>>>>
    ): Map<String, List<ObdCommand<*, *>>>? {
        setObserverVehicleInformationResultLiveData(owner, observer)
        // The load starts only when no result has been published yet; a result published earlier
        // is returned at once.
        if (vehicleInformationResultLiveData.value == null) {
            initLoader(connectionManager)
        }
        // This is null while loading is still in progress, and the finished map then reaches the
        // observer registered above.
        return vehicleInformationResultLiveData.value
    }

    protected fun setReport(report: String) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            reportLiveData.value = report
        } else {
            reportLiveData.postValue(report)
        }
    }
}
