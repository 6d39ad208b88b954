/*
 * Runs a two-stage OBD on-board monitoring load and publishes the result through LiveData. The
 * first call to getEcuMonitoringRawResult stores an empty list and starts
 * DiagnosticMonitorsAvailablePidsLoader. When that loader completes, only the PIDs it marked true
 * are passed to DiagnosticMonitorsCommandsLoader, whose raw results are wrapped by protocol and
 * published. showProgressLiveData and availableCommandProgressLiveData track the run, and the step
 * is recomputed between stages: the first stage spreads 50 units and the second spreads whatever
 * remains up to 100. A failure in either stage resets the result to null, so the next call starts
 * over.
 */
package com.obmeren.obd.ui.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.os.Looper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.obmeren.obd.data.loader.DiagnosticMonitorsAvailablePidsLoader
import com.obmeren.obd.data.loader.DiagnosticMonitorsCommandsLoader
import com.obmeren.obd.model.onboardmonitoring.EcuMonitoringResultForCanProtocolWrapper
import com.obmeren.obd.model.onboardmonitoring.EcuMonitoringResultForNonCanProtocolWrapper
import com.obmeren.obd.model.onboardmonitoring.EcuMonitoringResultWrapper
import com.obmeren.obd.obdcommands.enums.onboardmonitortest.Mode_06PID
import com.obmeren.obd.obdcommands.model.livedata.ProgressLiveData
import com.obmeren.obd.service.conectionobd.ObdSocket

import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

import kotlin.math.ceil

class OnBoardMonitoringViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Keeps initLoader from starting a second pipeline; startLoading sets it, and stopLoading
     * clears it on both success and failure.
     */
    private var isStartLoading = false

    val ecuMonitoringRawResultLiveData = MutableLiveData<List<EcuMonitoringResultWrapper>>()
    val showProgressLiveData = MutableLiveData(false)
    val availableCommandProgressLiveData = ProgressLiveData()

    /**
     * Returns the current value at once. A null value means nothing has been loaded yet or the
     * last load failed, so an empty list is stored to mark the start and loading begins. The final
     * list arrives later through ecuMonitoringRawResultLiveData.
     */
    fun getEcuMonitoringRawResult(socket: ObdSocket): List<EcuMonitoringResultWrapper>? {
        if (ecuMonitoringRawResultLiveData.value == null) {
            ecuMonitoringRawResultLiveData.value = arrayListOf()
            initLoader(socket)
        }

        return ecuMonitoringRawResultLiveData.value
    }

    @SuppressLint("CheckResult")
    private fun initLoader(socket: ObdSocket) {
        if (isStartLoading) return

        startLoading()
        // Example: with 20 Mode_06PID values, ceil(50 / 20) = 3 per step.
        setStepLiveProgress(calculateProgressStepForAvailableCommands(Mode_06PID.values().size))

        val loader = DiagnosticMonitorsAvailablePidsLoader(socket)
        // On failure, the progress bar is hidden, the loading flag is cleared and the stored result
        // is cleared so that a later call loads again.
        loader.load(Consumer {
            clearRawResult()
            stopLoading()
        }, Action {
            val pids = loader.pids

            // рассчитываем необходимое количество итераций с момента получения pid
            setStepLiveProgress(calculateProgressStepForTestCommands(pids))

            val commandLoader = DiagnosticMonitorsCommandsLoader(socket)
            commandLoader.load(getSupportedPids(pids), Consumer {
                clearRawResult()
                stopLoading()
            }, Action {
                val result = commandLoader.ecuMonitoringRawResult

                val resultWrappers = result.map {
                    if (it.isCanProtocol) EcuMonitoringResultForCanProtocolWrapper(it)
                    else EcuMonitoringResultForNonCanProtocolWrapper(it)
                }

                availableCommandProgressLiveData.sendProgressMessage(100)
                // LiveData.setValue is only allowed on the main thread, so other threads use
                // postValue, which delivers later.
                if (Looper.getMainLooper().thread == Thread.currentThread()) {
                    ecuMonitoringRawResultLiveData.value = resultWrappers
                } else {
                    ecuMonitoringRawResultLiveData.postValue(resultWrappers)
                    // Holds this worker thread for 300 ms after posting, so stopLoading follows
                    // the posted result by at least that much.
                    Thread.sleep(300)
                }

                stopLoading()
            })

            commandLoader.setOnNext {
                availableCommandProgressLiveData.sendAutoProgressMessage()
            }

        })

        loader.setOnNext {
            availableCommandProgressLiveData.sendAutoProgressMessage()
        }
    }

    private fun calculateProgressStepForAvailableCommands(countCommands: Int): Int {
        // 50 это та ширина полосы, которая занимает progress bar во время загрузки еще не известного количество поддерживаемых pid'ов
        val step = ceil(50f / countCommands).toInt()
        return if (step != 0) step else 1
    }

    /**
     * Example: with progress at 50 and 7 supported PIDs, ceil(50 / 7) = 8 per test command; a
     * result of 0 is raised to 1.
     */
    private fun calculateProgressStepForTestCommands(availablePidsMap: Map<String, Boolean>): Int {
        val step = ceil((100 - availableCommandProgressLiveData.progress) / getSupportedPids(availablePidsMap).size.toFloat()).toInt()
        return if (step != 0) step else 1
    }

    private fun setStepLiveProgress(step: Int) {
        availableCommandProgressLiveData.step = step
    }

    private fun clearRawResult() {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            ecuMonitoringRawResultLiveData.value = null
        } else {
            ecuMonitoringRawResultLiveData.postValue(null)
        }
    }

    private fun startLoading() {
        isStartLoading = true

        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            showProgressLiveData.value = true
        } else {
            showProgressLiveData.postValue(true)
        }

        availableCommandProgressLiveData.startProgress()
    }

    /**
     * Public, so callers outside can also hide the progress and clear the guard; the load pipeline
     * calls it at each of its ends.
     */
    fun stopLoading() {
        isStartLoading = false

        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            showProgressLiveData.value = false
        } else {
            showProgressLiveData.postValue(false)
        }

        availableCommandProgressLiveData.stopProgress()
    }

    /**
     * Keeps only entries mapped to true, in map order; for example {A=true, B=false} gives [A].
     */
    private fun getSupportedPids(availablePidsMap: Map<String, Boolean>): List<String> {
        return availablePidsMap
            .filter { (_, value) -> value }
            .keys
            .toList()
    }

}
