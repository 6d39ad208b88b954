/*
 * Runs on-board monitoring tests in two stages and exposes the results, a busy flag and a
 * percentage progress as LiveData. First a DiagnosticMonitorsAvailablePidsLoader finds which
 * Mode_06PID entries are supported. Its success callback then starts a
 * DiagnosticMonitorsCommandsLoader for the supported ones and wraps each raw result in an
 * EcuMonitoringResultWrapper. The progress step is set before each stage, so the first stage is
 * sized to fill about half the bar and the second the remainder, and 100 is sent at the end. An
 * error in either stage clears the result to null and stops the progress.
 */
package com.obmeren.obd.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.obmeren.obd.loader.DiagnosticMonitorsAvailablePidsLoader
import com.obmeren.obd.loader.DiagnosticMonitorsCommandsLoader
import com.obmeren.obd.model.onboardmonitoring.EcuMonitoringResultWrapper
import com.obmeren.obd.obdcommands.enums.Mode_06PID
import com.obmeren.obd.obdcommands.model.livedata.ProgressLiveData
import com.obmeren.obd.obdcommands.model.onboardmonitortest.EcuMonitoringRawResult
import com.obmeren.obd.service.conectionobd.ObdSocket
import kotlin.math.ceil

class OnBoardMonitoringViewModel(application: Application) : AndroidViewModel(application) {
    private var isStartLoading = false
    val ecuMonitoringRawResultLiveData = MutableLiveData<List<EcuMonitoringResultWrapper>>()
    val showProgressLiveData = MutableLiveData(false)
    val availableCommandProgressLiveData = ProgressLiveData()

    fun getEcuMonitoringRawResult(socket: ObdSocket?): List<EcuMonitoringResultWrapper>? {
        if (ecuMonitoringRawResultLiveData.value == null) {
            // An empty list is set before loading, so a load starts at most once per view model
            // unless it fails, which resets the value to null and allows another load.
            ecuMonitoringRawResultLiveData.value = java.util.ArrayList()
            initLoader(socket)
        }
        return ecuMonitoringRawResultLiveData.value
    }

    private fun initLoader(socket: ObdSocket?) {
        if (isStartLoading) {
            return
        }
        startLoading()
        // The first stage spreads 50 percent over all Mode_06PID values; with 25 values the step
        // would be ceil(50 / 25) = 2.
        setStepLiveProgress(calculateProgressStepForAvailableCommands(Mode_06PID.values().size))

        val availablePidLoader = DiagnosticMonitorsAvailablePidsLoader(socket)
        availablePidLoader.load(
            { onLoadError() },
            {
                val availablePids = availablePidLoader.pids
                setStepLiveProgress(calculateProgressStepForTestCommands(availablePids))
                val commandsLoader = DiagnosticMonitorsCommandsLoader(socket)
                commandsLoader.load(getSupportedPids(availablePids),
                    {
                        onLoadError()
                    },
                    {
                        val source: List<EcuMonitoringRawResult> = commandsLoader.ecuMonitoringRawResult
                        val ecuMonitoringRawResultList: MutableList<EcuMonitoringResultWrapper> = ArrayList(source.size)
                        source.forEach { item ->
                            ecuMonitoringRawResultList.add(EcuMonitoringResultWrapper(item))
                        }

                        availableCommandProgressLiveData.sendProgressMessage(100)
                        // The result is set directly on the main thread. Otherwise it is posted,
                        // and the worker pauses 300 ms before clearing the busy flag.
                        if (Looper.getMainLooper().thread === Thread.currentThread()) {
                            ecuMonitoringRawResultLiveData.setValue(ecuMonitoringRawResultList)
                        } else {
                            ecuMonitoringRawResultLiveData.postValue(ecuMonitoringRawResultList)
                            Thread.sleep(300)
                        }
                        stopLoading()
                    })
                // On both loaders the onNext handler is attached after load has been called, and
                // each call advances progress by the current step.
                commandsLoader.setOnNext { availableCommandProgressLiveData.sendAutoProgressMessage() }
            })
        availablePidLoader.setOnNext { availableCommandProgressLiveData.sendAutoProgressMessage() }
    }

    private fun calculateProgressStepForAvailableCommands(countCommands: Int): Int {
        // The division is rounded up, so 50 over 30 commands gives 1.67 and a step of 2.
        val progress = (ceil((50f / countCommands).toDouble()).toInt())
        return if (progress == 0) {
            1
        } else progress
    }

    private fun calculateProgressStepForTestCommands(availablePidsMap: Map<String, Boolean>): Int {
        // Spreads what remains of 100 over the supported PIDs: progress at 46 with 9 supported
        // gives ceil(54 / 9) = 6. With no supported PIDs the float division yields infinity, which
        // toInt turns into Int.MAX_VALUE.
        val progress = (ceil(((100 - availableCommandProgressLiveData.progress).toFloat() / getSupportedPids(availablePidsMap).size).toDouble()).toInt())
        return if (progress == 0) {
            1
        } else progress
    }

    private fun setStepLiveProgress(step: Int) {
        availableCommandProgressLiveData!!.setStep(step)
    }

    private fun startLoading() {
        isStartLoading = true
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            showProgressLiveData.value = true
        } else {
            showProgressLiveData.postValue(true)
        }
        availableCommandProgressLiveData!!.startProgress()
    }

    private fun stopLoading() {
        isStartLoading = false
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            showProgressLiveData.value = false
        } else {
            showProgressLiveData.postValue(false)
        }
        availableCommandProgressLiveData!!.stopProgress()
    }

    private fun onLoadError() {
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            // A null value lets the next getEcuMonitoringRawResult call start a new load.
            ecuMonitoringRawResultLiveData.value = null
        } else {
            ecuMonitoringRawResultLiveData.postValue(null)
        }
        stopLoading()
    }

    private fun getSupportedPids(availablePidsMap: Map<String, Boolean>): List<String> {
        // Keeps only the keys whose value is true, in the map's iteration order.
        val supportedPidsList = availablePidsMap
                .filter { entry -> entry.value }
                .map { entry -> entry.key }
        return supportedPidsList
    }
}
