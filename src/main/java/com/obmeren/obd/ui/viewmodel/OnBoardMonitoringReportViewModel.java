/*
 * Produces the on-board monitoring report text by combining vehicle-information command results
 * from ReportViewModel with per-ECU monitoring results. A report is requested only while none is
 * held. Results that are already available build it at once, and otherwise the supplied observer
 * builds it later. Callers get the current value back, which may still be null on the first call.
 */
package com.obmeren.obd.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obmeren.obd.model.onboardmonitoring.EcuMonitoringResultWrapper;
import com.obmeren.obd.model.report.onboardmonitoringreport.OnBoardMonitoringReportBuilder;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.service.ConnectionManager;

import java.util.List;
import java.util.Map;

public class OnBoardMonitoringReportViewModel extends ReportViewModel {

    public OnBoardMonitoringReportViewModel(@NonNull Application application) {
        super(application);
    }

    public String getReportBuilderLiveData(LifecycleOwner owner, ConnectionManager obdSocket, List<EcuMonitoringResultWrapper> monitorTestResultList) {
        if (getReportLiveData().getValue() == null) {
            initReport(owner, obdSocket, o -> createReportBuilderLiveData(o, monitorTestResultList), monitorTestResultList);
        }

        return getReportLiveData().getValue();
    }

    /**
     * Each build replaces the held report via setReport, using the application's base context for
     * the builder.
     */
    private void createReportBuilderLiveData(Map<String, List<ObdCommand<?, ?>>> commands, List<EcuMonitoringResultWrapper> monitorTestResultList) {
        super.setReport(new OnBoardMonitoringReportBuilder(commands, monitorTestResultList).build(getApplication().getBaseContext()));
    }

    /**
     * A null or empty command map means no report is built now and the onResult observer given to
     * getVehicleInformationResult is left to build it.
     */
    private void initReport(LifecycleOwner owner, ConnectionManager obdSocket, Observer<Map<String, List<ObdCommand<?, ?>>>> onResult, List<EcuMonitoringResultWrapper> monitorTestResultList) {
        Map<String, List<ObdCommand<?, ?>>> commands = super.getVehicleInformationResult(owner, obdSocket, onResult);

        if (commands == null || commands.isEmpty()) {
            return;
        }

        createReportBuilderLiveData(commands, monitorTestResultList);
    }
}
