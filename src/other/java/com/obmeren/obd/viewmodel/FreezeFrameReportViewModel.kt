/*
 * Builds a freeze frame report for one ECU from the vehicle information commands supplied by
 * ReportViewModel. getReportBuilderLiveData wraps the ECU id and registers an observer through
 * getVehicleInformationResult. If results are already available, the report is built at once, and
 * each later result that reaches the observer builds it again. Every finished report goes to
 * setReportBuilder, and the method itself always returns null.
 */
package com.obmeren.obd.viewmodel

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obmeren.obd.model.freezeframe.FreezeFrameData
import com.obmeren.obd.model.report.freezeframe.FreezeFrameResultMapReportBuilder
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.session.Ecu
import com.obmeren.obd.service.conectionobd.ObdSocket

class FreezeFrameReportViewModel(application: Application) : ReportViewModel(application) {

    fun getReportBuilderLiveData(owner: LifecycleOwner, socket: ObdSocket?, ecuId: String, freezeFrameResult: FreezeFrameData): String? {
        val ecu = Ecu(ecuId)
        val observer = Observer<Map<String, List<ObdCommand>>> { commandsMap ->
            createReportBuilderLiveData(
                    commandsMap,
                    ecu,
                    freezeFrameResult
            )
        }
        initReport(
                owner,
                socket,
                observer,
                ecu,
                freezeFrameResult
        )
        return null
    }

    private fun createReportBuilderLiveData(commandsMap: Map<String, List<ObdCommand>>, ecu: Ecu, freezeFrameResult: FreezeFrameData) {
        super.setReportBuilder(
                FreezeFrameResultMapReportBuilder(
                        commandsMap,
                        ecu,
                        freezeFrameResult
                ).build(getApplication<Application>().baseContext)
        )
    }

    private fun initReport(owner: LifecycleOwner,
                           socket: ObdSocket?,
                           observer: Observer<Map<String, List<ObdCommand>>>,
                           ecu: Ecu, freezeFrameResult: FreezeFrameData) {

        // A non-empty map returned here is used right away; a null or empty one leaves building to
        // the observer.
        val resultMap = super.getVehicleInformationResult(owner, socket, observer)
        if (resultMap != null && resultMap.isNotEmpty()) {
            createReportBuilderLiveData(resultMap, ecu, freezeFrameResult)
        }
    }

}
