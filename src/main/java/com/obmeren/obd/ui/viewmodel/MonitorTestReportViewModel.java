/*
 * Builds the monitor-test report text from vehicle-information command results supplied by
 * ReportViewModel plus the given monitor test results. On the first request, the base is asked for
 * those results; if they are available at once the report is built immediately, otherwise building
 * is left to the observer passed along. The return value is whatever report is held now, so it can
 * be null until results arrive.
 */
package com.obmeren.obd.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obmeren.obd.model.report.monitortestsreport.MonitorTestsReportBuilder;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.model.monitorstatus.MonitorTest;
import com.obmeren.obd.service.ConnectionManager;

import java.util.List;
import java.util.Map;

public class MonitorTestReportViewModel extends ReportViewModel {

    public MonitorTestReportViewModel(@NonNull Application application) {
        super(application);
    }

    public String getReportBuilderLiveData(LifecycleOwner owner, ConnectionManager obdSocket, List<MonitorTest> monitorTestResultList) {
        if (getReportLiveData().getValue() == null) {
            initReport(owner, obdSocket, o -> createReportBuilderLiveData(o, monitorTestResultList), monitorTestResultList);
        }

        return getReportLiveData().getValue();
    }

    /**
     * The report is built with the application's base context and stored through setReport, after
     * which getReportLiveData holds it.
     */
    private void createReportBuilderLiveData(Map<String, List<ObdCommand<?, ?>>> commands, List<MonitorTest> monitorTestResultList) {
        super.setReport(new MonitorTestsReportBuilder(commands, monitorTestResultList).build(getApplication().getBaseContext()));
    }

    /**
     * onResult goes to getVehicleInformationResult together with the owner. When that call returns
     * null or an empty map, nothing is built here.
     */
    private void initReport(LifecycleOwner owner, ConnectionManager obdSocket, Observer<Map<String, List<ObdCommand<?, ?>>>> onResult, List<MonitorTest> monitorTestResultList) {
        Map<String, List<ObdCommand<?, ?>>> commands = super.getVehicleInformationResult(owner, obdSocket, onResult);

        if (commands == null || commands.isEmpty()) {
            return;
        }

        createReportBuilderLiveData(commands, monitorTestResultList);
    }
}
