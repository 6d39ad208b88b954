/*
 * Builds a freeze-frame report for one Ecu from vehicle-information command results and the given
 * FreezeFrameData, then hands it to the parent through setReport. getReportBuilderLiveData always
 * returns null, so the report reaches callers only through the parent's report state. If
 * getVehicleInformationResult already returns results, they are used at once. The same builder is
 * also passed to the parent as an observer.
 */
package com.obmeren.obd.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obmeren.obd.model.freezeframe.FreezeFrameData
import com.obmeren.obd.model.report.ReportBuilder
import com.obmeren.obd.model.report.freezeframe.FreezeFrameResultMapReportBuilder
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.session.Ecu
import com.obmeren.obd.service.ConnectionManager

class FreezeFrameReportViewModel(application: Application) :
    ReportViewModel(application) {

    fun getReportBuilderLiveData(
        owner: LifecycleOwner, socket: ConnectionManager, ecuId: String,
        freezeFrameResult: FreezeFrameData
    ): String? {
        val ecu = Ecu(ecuId)
        this.initReport(owner, socket, { result ->
            createReportBuilderLiveData(result, ecu, freezeFrameResult)
        }, ecu, freezeFrameResult)
        return null
    }

    private fun createReportBuilderLiveData(
        commandResult: Map<String, List<ObdCommand<*, *>>>?,
         ecu: Ecu,freezeFrameResult: FreezeFrameData
    ) {
        val reportBuilder: ReportBuilder =
            FreezeFrameResultMapReportBuilder(commandResult, ecu, freezeFrameResult)
        super.setReport(reportBuilder.build(getApplication<Application>()))
    }

    private fun initReport(
        owner: LifecycleOwner, socket: ConnectionManager,
        cb: Observer<Map<String, List<ObdCommand<*, *>>>>, ecu: Ecu, freezeFrameResult: FreezeFrameData
    ) {
        val result = super.getVehicleInformationResult(owner, socket, cb)
        // A null or empty result builds nothing here, which leaves the report to the observer
        // callback.
        if (result != null && result.isNotEmpty()) {
            createReportBuilderLiveData(result, ecu, freezeFrameResult)
        }
    }

}
