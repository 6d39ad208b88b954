/*
 * Loads monitor tests by sending a single MonitorStatusCommand through CommandsLoader and exposes
 * them as LiveData, together with a progress flag. getMonitorTestsResult returns the cached list,
 * or starts a load and returns null when there is none. isStartLoading prevents a second load
 * while one is running. Each LiveData write sets the value directly on the main thread and posts
 * it from any other thread.
 */
package com.obmeren.obd.ui.viewmodel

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
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.service.ConnectionManager

class MonitorTestsViewModel(application: Application) : AndroidViewModel(application) {
    private val monitorTestsLiveData = MutableLiveData<List<MonitorTest>>()

    private val showProgress = MutableLiveData(false)
    /**
     * Set by startLoading and cleared by stopLoading, on both the success path and the error path.
     */
    private var isStartLoading = false

    fun setObserverMonitorTests(owner: LifecycleOwner, observer: Observer<in List<MonitorTest>>) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            monitorTestsLiveData.observe(owner, observer)
        }
    }

    fun setObserverProgress(owner: LifecycleOwner, observer: Observer<in Boolean?>) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            showProgress.observe(owner, observer)
        }
    }

    fun getMonitorTestsResult(socket: ConnectionManager): List<MonitorTest>? {
        // An empty list counts as a result, so a load that found no tests is not repeated.
        if (monitorTestsLiveData.value == null) {
            initLoader(socket)
            return null
        } else {
            return monitorTestsLiveData.value
        }
    }

    private fun initLoader(socket: ConnectionManager) {
        if (isStartLoading) {
            return
        }
        startLoading()
        val commands: MutableList<ObdCommand<*, Error?>> =
            ArrayList()
        commands.add(MonitorStatusCommand())
        val commandsLoader = CommandsLoader(socket)
        // On error only the progress flag is reset. The tests LiveData stays null, so the next
        // getMonitorTestsResult call tries again.
        commandsLoader.load(commands, { t: Throwable? ->
            stopLoading()
        }) {
            val result = commandsLoader.commandsList
            // If the list is empty or its first entry is not a MonitorStatusCommand, nothing is
            // stored, and a later call loads again.
            if (!result.isNullOrEmpty() && result[0] is MonitorStatusCommand) {
                val command = result[0] as MonitorStatusCommand
                val dataList = command.dataList
                if (!dataList.isNullOrEmpty()) {
                    // Flattens the result lists of all data entries into a single list.
                    addMonitorTests(dataList.flatMap { resultModel -> resultModel.result })
                } else {
                    setMonitorTestsLiveData(ArrayList())
                }
            }
            stopLoading()
        }
    }

    private fun addMonitorTests(monitorTests: List<MonitorTest>) {
        val mts: MutableList<MonitorTest> = ArrayList()
        monitorTestsLiveData.value?.let { list ->
            mts.addAll(list)
        }
        // Inserting each test at index 0 reverses the new tests and places them before the
        // existing ones. For example, existing [A] plus new [B, C] gives [C, B, A].
        monitorTests.forEach { monitorTest -> mts.add(0, monitorTest) }
        setMonitorTestsLiveData(mts)
    }

    private fun setMonitorTestsLiveData(monitorTests: List<MonitorTest>?) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            monitorTestsLiveData.value = monitorTests
        } else {
            try {
                // postValue applies the value later on the main thread. The calling thread then
                // waits 400 ms, and an interrupt ends the wait early.
                monitorTestsLiveData.postValue(monitorTests)
                Thread.sleep(400)
            } catch (ignored: InterruptedException) {
            }
        }
    }

    private fun startLoading() {
        isStartLoading = true
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            showProgress.value = true
        } else {
            showProgress.postValue(true)
        }
    }

    private fun stopLoading() {
        isStartLoading = false
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            showProgress.value = false
        } else {
            showProgress.postValue(false)
        }
    }
}
