/*
 * Builds a freeze-frame report for one ECU and stores it through the base ReportViewModel's
 * setReport. initReportBuilding wraps the id in an Ecu and then asks the base class for the
 * vehicle information command map. If a non-empty map comes back at once, the report is built
 * directly. The lambda passed as observer builds it the same way, with the same Ecu and
 * freeze-frame data.
 */
package com.obmeren.obd.ui.viewmodel.freezeframe

import android.app.Application

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obmeren.obd.model.freezeframe.FreezeFrameData
import com.obmeren.obd.model.report.ReportBuilder
import com.obmeren.obd.model.report.freezeframe.FreezeFrameResultMapReportBuilder
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.session.Ecu
import com.obmeren.obd.service.ConnectionManager
import com.obmeren.obd.ui.viewmodel.ReportViewModel

class FreezeFrameReportViewModel(application: Application) : ReportViewModel(application) {

    private fun createReportBuilderLiveData(
        commandsMap: Map<String, List<ObdCommand<*, *>>>,
        ecu: Ecu,
        freezeFrameResult: FreezeFrameData
    ) {
        // The builder is used through its ReportBuilder type and given the Application as context;
        // a null from build throws NullPointerException before setReport runs.
        super.setReport(
            (FreezeFrameResultMapReportBuilder(commandsMap, ecu, freezeFrameResult)
                    as ReportBuilder).build(getApplication<Application>())!!
        )
    }

    private fun initReport(
        owner: LifecycleOwner,
        connectionManager: ConnectionManager,
        observer: Observer<Map<String, List<ObdCommand<*, *>>>>,
        ecu: Ecu,
        freezeFrameResult: FreezeFrameData
    ) {
        val vehicleInformationResult =
            super.getVehicleInformationResult(owner, connectionManager, observer)
        // A null or empty immediate result builds nothing here, leaving any report to the observer
        // lambda.
        if (vehicleInformationResult != null && vehicleInformationResult.isNotEmpty()) {
            createReportBuilderLiveData(vehicleInformationResult, ecu, freezeFrameResult)
        }
    }

    fun initReportBuilding(
        owner: LifecycleOwner,
        connectionManager: ConnectionManager,
        ecuId: String,
        freezeFrameResult: FreezeFrameData
    ) {
        val ecu = Ecu(ecuId)
        initReport(owner, connectionManager, { commandsMap: Map<String, List<ObdCommand<*, *>>> ->
            createReportBuilderLiveData(commandsMap, ecu, freezeFrameResult)
        }, ecu, freezeFrameResult)
    }
}
