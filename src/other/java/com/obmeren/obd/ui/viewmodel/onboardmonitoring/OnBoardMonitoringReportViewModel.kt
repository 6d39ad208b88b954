/*
 * Builds the on-board monitoring report from the vehicle information command map and a list of ECU
 * monitoring results, storing it through the base class's setReport. getReportBuilderLiveData
 * starts building only while reportLiveData holds no value. It returns whatever value is there
 * afterwards, which is still null when no report has been stored by then.
 */
package com.obmeren.obd.ui.viewmodel.onboardmonitoring

import android.app.Application

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obmeren.obd.model.onboardmonitoring.EcuMonitoringResultWrapper
import com.obmeren.obd.model.report.ReportBuilder
import com.obmeren.obd.model.report.onboardmonitoringreport.OnBoardMonitoringReportBuilder
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.service.ConnectionManager
import com.obmeren.obd.ui.viewmodel.ReportViewModel

class OnBoardMonitoringReportViewModel(application: Application) :
    ReportViewModel(application) {

    private fun createReportBuilderLiveData(
        commands: Map<String, List<ObdCommand<*, *>>>,
        ecuMonitoringResultList: List<EcuMonitoringResultWrapper>,
    ) {
        // Unlike the freeze-frame report, this builder receives the application's baseContext; a
        // null from build throws NullPointerException before setReport runs.
        super.setReport(
            (OnBoardMonitoringReportBuilder(
                commands,
                ecuMonitoringResultList
            ) as ReportBuilder).build(getApplication<Application>().baseContext)!!
        )
    }

    private fun initReport(
        owner: LifecycleOwner,
        connectionManager: ConnectionManager,
        observer: Observer<Map<String, List<ObdCommand<*, *>>>>,
        ecuMonitoringResultList: List<EcuMonitoringResultWrapper>,
    ) {
        val vehicleInformationResult =
            super.getVehicleInformationResult(owner, connectionManager, observer)
        // A null or empty immediate result skips building; the observer lambda then carries the
        // same result list to createReportBuilderLiveData.
        if (vehicleInformationResult != null && vehicleInformationResult.isNotEmpty()) {
            createReportBuilderLiveData(vehicleInformationResult, ecuMonitoringResultList)
        }
    }

    fun getReportBuilderLiveData(
        owner: LifecycleOwner,
        connectionManager: ConnectionManager,
        ecuMonitoringResultList: List<EcuMonitoringResultWrapper>,
    ): String? {
        // A value already held short-circuits the whole request, so repeated calls do not rebuild
        // the report.
        if (reportLiveData.value == null) {
            initReport(
                owner, connectionManager, { commandsMap: Map<String, List<ObdCommand<*, *>>> ->
                    createReportBuilderLiveData(commandsMap, ecuMonitoringResultList)
                }, ecuMonitoringResultList,
            )
        }
        return reportLiveData.value
    }
}
