/*
 * Loads OBD monitor status once through a CommandsLoader, flattens each monitor's results into one
 * MonitorTest list, and publishes it through LiveData next to a progress flag.
 * getMonitorTestsResult starts the load on its first call and returns null until a list has been
 * posted. After that it returns the cached list. isStartLoading keeps a second load from starting
 * while one is running. Observers attach only from the main thread, and onCleared disposes the
 * load subscription and the loader's disposables.
 */
package com.obmeren.obd.ui.viewmodel.readinesstests

import android.app.Application
import android.os.Looper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.obmeren.obd.data.loader.CommandsLoader
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.commands.control.obdservice01.MonitorStatusCommand
import com.obmeren.obd.obdcommands.model.monitorstatus.MonitorTest
import com.obmeren.obd.service.ConnectionManager

import io.reactivex.rxjava3.disposables.Disposable

class ReadinessTestsViewModel(application: Application) : AndroidViewModel(application) {
    private val monitorTestsLiveData = MutableLiveData<List<MonitorTest>>()
    private val showProgress = MutableLiveData<Boolean>(false)

    private var isStartLoading = false
    var disposable: Disposable? = null
    private var monitorTestLoader: CommandsLoader? = null

    private fun initLoader(connectionManager: ConnectionManager) {
        // A call made while a load is running returns here without creating another loader.
        if (isStartLoading) return
        startLoading()

        val commandsList = ArrayList<ObdCommand<*, *>>()
        commandsList.add(MonitorStatusCommand())
        monitorTestLoader = CommandsLoader(connectionManager)
        // The trailing lambda reads results back from the loader's own commandsList rather than
        // from the local list passed in.
        disposable = monitorTestLoader!!.load(commandsList, { stopLoading() }) {
            val commands = monitorTestLoader!!.commandsList
            // If the results are empty or the first one is not a MonitorStatusCommand, nothing is
            // posted and the LiveData stays null, so the next getMonitorTestsResult call starts a
            // new load.
            if (!commands.isNullOrEmpty() && commands[0] is MonitorStatusCommand) {

                val monitorTestList =
                    (commands[0] as MonitorStatusCommand).dataList ?: emptyList()

                if (monitorTestList.isNotEmpty()) {

                    val list = mutableListOf<MonitorTest>()
                    // Flattens nested results: two monitors with 3 and 2 results give one list of
                    // 5 tests. A null result element throws at the !! below.
                    for (item in monitorTestList) {
                        for (value in item.result) {
                            // Loading was cancelled: publish an empty result and stop
                            if (disposable?.isDisposed == true) {
                                monitorTestsLiveData.postValue(emptyList())
                                stopLoading()
                                return@load
                            }
                            list.add(value!!)
                        }
                    }
                    // Posts a read-only copy, so later changes to the working list do not reach
                    // observers.
                    monitorTestsLiveData.postValue(list.toList())

                } else {
                    // An empty list rather than null marks the load as done, so
                    // getMonitorTestsResult returns it instead of reloading.
                    monitorTestsLiveData.postValue(ArrayList())
                }
            }
            stopLoading()
        }
    }

    private fun startLoading() {
        isStartLoading = true
        // LiveData allows setValue only on the main thread, and postValue is used from any other
        // thread.
        if (Looper.getMainLooper().thread == Thread.currentThread()) showProgress.value = true
        else showProgress.postValue(true)
    }

    private fun stopLoading() {
        isStartLoading = false
        if (Looper.getMainLooper().thread == Thread.currentThread()) showProgress.value = false
        else showProgress.postValue(false)
    }

    /**
     * Returns null while the first load is pending. Callers get the list through the observer or a
     * later call.
     */
    fun getMonitorTestsResult(connectionManager: ConnectionManager): List<MonitorTest>? {
        if (monitorTestsLiveData.value == null) {
            initLoader(connectionManager)
            return null
        }
        return monitorTestsLiveData.value
    }

    override fun onCleared() {
        // The loader's disposables are cleared only when a load was started.
        if (disposable != null) {
            disposable!!.dispose()
            if (monitorTestLoader != null) {
                monitorTestLoader!!.clearDisposables()
            }
        }
        super.onCleared()
    }

    fun setObserverMonitorTests(owner: LifecycleOwner, observer: Observer<in List<MonitorTest?>?>) {
        // A call from another thread silently registers no observer, because LiveData.observe must
        // run on the main thread.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            monitorTestsLiveData.observe(owner, observer)
        }
    }

    fun setObserverProgress(owner: LifecycleOwner, observer: Observer<in Boolean?>) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            showProgress.observe(owner, observer)
        }
    }
}
