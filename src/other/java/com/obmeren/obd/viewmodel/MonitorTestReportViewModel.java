/*
 * Builds the monitor-tests report text from the vehicle and DTC information loaded by
 * ReportViewModel plus the given monitor tests. If that information is already loaded, the report
 * is built during the call. Otherwise an observer builds it once loading finishes, and this call
 * returns the current, possibly null, value.
 */
package com.obmeren.obd.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obmeren.obd.model.report.monitortestsreport.MonitorTestsReportBuilder;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.model.monitorstatus.MonitorTest;
import com.obmeren.obd.service.conectionobd.ObdSocket;

import java.util.List;
import java.util.Map;

public class MonitorTestReportViewModel extends ReportViewModel {

    public MonitorTestReportViewModel(@NonNull Application application) {
        super(application);
    }

    public String getReportBuilderLiveData(LifecycleOwner owner, ObdSocket obdSocket, List<MonitorTest> monitorTestList) {
        // Building starts only while no report text exists; later calls just return the stored
        // text.
        if (reportBuilderLiveData.getValue() == null) {
            // The observer is the deferred path: it builds the report when the loaded information
            // is published.
            initReport(owner, obdSocket, m -> createReportBuilderLiveData(m, monitorTestList), monitorTestList);
        }
        return reportBuilderLiveData.getValue();
    }

    private void createReportBuilderLiveData(Map<String, List<ObdCommand>> vehicleInformationResult, List<MonitorTest> monitorTestList) {
        super.setReportBuilder(new MonitorTestsReportBuilder(vehicleInformationResult, monitorTestList)
                .build(getApplication().getBaseContext()));
    }

    private void initReport(LifecycleOwner owner, ObdSocket obdSocket, Observer<Map<String, List<ObdCommand>>> observer, List<MonitorTest> monitorTestList) {
        Map<String, List<ObdCommand>> vehicleInformationResult = super.getVehicleInformationResult(owner, obdSocket, observer);
        // Information not loaded yet or empty: the report is left to the observer.
        if (vehicleInformationResult == null || vehicleInformationResult.isEmpty()) return;
        createReportBuilderLiveData(vehicleInformationResult, monitorTestList);
    }


}
