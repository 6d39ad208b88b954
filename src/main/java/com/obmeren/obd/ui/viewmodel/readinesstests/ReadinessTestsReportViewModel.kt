/*
 * Builds a readiness-tests report from vehicle-information command results and a monitor test
 * list, and stores it through the base class's setReport. getReportBuilderLiveData returns the
 * report already held in reportLiveData. If none is held yet, it asks the base class for the
 * vehicle-information map. It builds at once when a non-empty map comes back, and it also passes
 * an observer that builds the report from whatever map that observer receives.
 */
package com.obmeren.obd.ui.viewmodel.readinesstests

import android.app.Application

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obmeren.obd.model.report.monitortestsreport.ReadinessTestsReportBuilder
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.model.monitorstatus.MonitorTest
import com.obmeren.obd.service.ConnectionManager
import com.obmeren.obd.ui.viewmodel.ReportViewModel

class ReadinessTestsReportViewModel(application: Application) :
    ReportViewModel(application) {

    private fun createReportBuilderLiveData(
        commandsLiveData: Map<String, List<ObdCommand<*, *>>>,
        monitorTestResultList: List<MonitorTest>?
    ) {
        // The builder's result is asserted non-null with !!, so a null build result throws
        // NullPointerException here instead of storing an empty report.
        super.setReport(
            ReadinessTestsReportBuilder(commandsLiveData, monitorTestResultList)
                .build(getApplication<Application>().baseContext)!!
        )
    }

    private fun initReport(
        owner: LifecycleOwner,
        connectionManager: ConnectionManager,
        mapObserver: Observer<Map<String, List<ObdCommand<*, *>>>>,
        monitorTestResultList: List<MonitorTest>?
    ) {
        val map = super.getVehicleInformationResult(owner, connectionManager, mapObserver)
        // A null or empty map builds nothing, so the report stays unset until the observer
        // supplies a map.
        if (map != null && !map.isEmpty()) {
            createReportBuilderLiveData(map, monitorTestResultList)
        }
    }

    fun getReportBuilderLiveData(
        owner: LifecycleOwner, connectionManager: ConnectionManager,
        monitorTestResultList: List<MonitorTest>?
    ): String? {
        // Setup runs only while no report is held, so later calls return the cached report without
        // rebuilding it.
        if (reportLiveData.value == null) {
            initReport(
                owner,
                connectionManager,
                Observer { createReportBuilderLiveData(it, monitorTestResultList) },
                monitorTestResultList
            )
        }
        // On the first call this can still be null when the map was not yet available.
        return reportLiveData.value
    }
}
