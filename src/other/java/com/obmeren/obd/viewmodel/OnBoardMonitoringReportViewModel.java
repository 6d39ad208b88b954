/*
 * Builds the on-board monitoring report text from the vehicle and DTC information loaded by
 * ReportViewModel plus per-ECU monitoring results. If that information is already loaded, the
 * report is built at once. Otherwise a registered observer builds it when loading ends, and the
 * getter returns the current, possibly null, text.
 */
package com.obmeren.obd.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obmeren.obd.model.onboardmonitoring.EcuMonitoringResultWrapper;
import com.obmeren.obd.model.report.onboardmonitoringreport.OnBoardMonitoringReportBuilder;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.service.conectionobd.ObdSocket;

import java.util.List;
import java.util.Map;

public class OnBoardMonitoringReportViewModel extends ReportViewModel {

    public OnBoardMonitoringReportViewModel(@NonNull Application application) {
        super(application);
    }

    public String getReportBuilderLiveData(LifecycleOwner owner, ObdSocket obdSocket, List<EcuMonitoringResultWrapper> monitoringResultWrapperList) {
        // Report already built: the stored text is returned with no new load or observer.
        if (reportBuilderLiveData.getValue() == null) {
            // The lambda captures monitoringResultWrapperList so the deferred build uses the same
            // results as an immediate one.
            initReport(owner, obdSocket, m -> createReportBuilderLiveData(m, monitoringResultWrapperList), monitoringResultWrapperList);
        }
        return reportBuilderLiveData.getValue();
    }

    private void createReportBuilderLiveData(Map<String, List<ObdCommand>> vehicleInformationResult, List<EcuMonitoringResultWrapper> monitoringResultWrapperList) {
        super.setReportBuilder(new OnBoardMonitoringReportBuilder(vehicleInformationResult, monitoringResultWrapperList)
                .build(getApplication().getBaseContext()));
    }

    private void initReport(LifecycleOwner owner, ObdSocket obdSocket, Observer<Map<String, List<ObdCommand>>> observer, List<EcuMonitoringResultWrapper> monitoringResultWrapperList) {
        Map<String, List<ObdCommand>> vehicleInformationResult = super.getVehicleInformationResult(owner, obdSocket, observer);
        // Null or empty information means the load is still running, so building waits for the
        // observer.
        if (vehicleInformationResult == null || vehicleInformationResult.isEmpty()) return;
        createReportBuilderLiveData(vehicleInformationResult, monitoringResultWrapperList);
    }

}
