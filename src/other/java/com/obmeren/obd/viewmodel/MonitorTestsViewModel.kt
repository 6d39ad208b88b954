/*
 * Loads the vehicle's monitor status once through a CommandsLoader and exposes the tests found in
 * it as LiveData, together with a progress flag. getMonitorTestsResult returns cached tests when
 * present and otherwise starts a load that sends one MonitorStatusCommand. The success callback
 * adds the tests of each group one by one and publishes a new list after every addition.
 * latestMonitorTests keeps the newest list so that the next addition builds on it, since a posted
 * LiveData value is not read back until the main thread applies it.
 */
package com.obmeren.obd.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.obmeren.obd.loader.CommandsLoader
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.commands.control.obdservice01.MonitorStatusCommand
import com.obmeren.obd.obdcommands.model.monitorstatus.MonitorTest
import com.obmeren.obd.service.conectionobd.ObdSocket

class MonitorTestsViewModel(application: Application) : AndroidViewModel(application) {
    private val monitorTestsLiveData = MutableLiveData<List<MonitorTest>>()
    private val showProgress = MutableLiveData(false)
    /**
     * Guards against a second load while one is running; stopLoading resets it on success and on
     * error.
     */
    private var isStartLoading = false
    @Volatile
    private var latestMonitorTests: List<MonitorTest>? = null

    fun setObserverMonitorTests(owner: LifecycleOwner, observer: Observer<in List<MonitorTest>?>) {
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            monitorTestsLiveData.observe(owner, observer)
        }
    }

    fun setObserverProgress(owner: LifecycleOwner, observer: Observer<in Boolean?>) {
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            showProgress.observe(owner, observer)
        }
    }

    /**
     * Returns null while loading. Once a load has set a list, even an empty one, later calls
     * return it and start no new load.
     */
    fun getMonitorTestsResult(socket: ObdSocket?): List<MonitorTest>? {
        if (monitorTestsLiveData.value == null) {
            initLoader(socket)
        } else {
            return monitorTestsLiveData.value
        }
        return null
    }

    private fun initLoader(socket: ObdSocket?) {
        if (isStartLoading) {
            return
        }
        startLoading()
        val commands: MutableList<ObdCommand> = ArrayList()
        commands.add(MonitorStatusCommand())
        val loader = CommandsLoader(socket)
        loader.load(
            commands,
            { stopLoading() },
            loadAll@{
                val resultList: List<ObdCommand>? = loader.commandsResultList
                // A missing result, or one of another type, ends the load without setting a list,
                // so the next call loads again.
                if (resultList == null || resultList.isEmpty() || resultList[0] !is MonitorStatusCommand) {
                    stopLoading()
                    return@loadAll
                }
                val result = resultList[0] as MonitorStatusCommand
                if (result.dataList == null || result.dataList!!.isEmpty()) {
                    setMonitorTestsLiveData(ArrayList())
                    stopLoading()
                    return@loadAll
                }

                for (group in result.dataList!!) {
                    for (test in group.result) {
                        addMonitorTests(test)
                    }
                }
                stopLoading()
            })
    }

    private fun addMonitorTests(monitorTest: MonitorTest) {
        val list: MutableList<MonitorTest> = ArrayList()
        // Reading latestMonitorTests first keeps tests whose posted value has not been applied
        // yet. Since each test is inserted at index 0, adding A, then B, then C yields [C, B, A].
        val current = latestMonitorTests ?: monitorTestsLiveData.value
        if (current != null) {
            list.addAll(current)
        }
        list.add(0, monitorTest)
        setMonitorTestsLiveData(list)
    }

    private fun setMonitorTestsLiveData(list: List<MonitorTest>) {
        latestMonitorTests = list
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            monitorTestsLiveData.value = list
        } else {
            try {
                monitorTestsLiveData.postValue(list)
                // A posted list only becomes the current value once the main thread applies it;
                // the pause lets that happen before the next test is added. An interrupt is
                // ignored.
                Thread.sleep(400)
            } catch (e: InterruptedException) {
            }
        }
    }

    private fun startLoading() {
        isStartLoading = true
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            showProgress.value = true
        } else {
            showProgress.postValue(true)
        }
    }

    private fun stopLoading() {
        isStartLoading = false
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            showProgress.value = false
        } else {
            showProgress.postValue(false)
        }
    }
}
