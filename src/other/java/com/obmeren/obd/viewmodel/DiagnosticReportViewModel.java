/*
 * Builds a diagnostic report string from vehicle information and the stored, pending and permanent
 * DTC lists, then stores it through ReportViewModel's setReportBuilder. Building starts only while
 * reportBuilderLiveData has no value. The rewarded and extended-mode flags are read when the
 * DiagnosticReportBuilder is created, so they must be set before building.
 */
package com.obmeren.obd.viewmodel;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obmeren.obd.model.report.diagnosticreport.DiagnosticReportBuilder;
import com.obmeren.obd.model.troubles.dtchistory.model.DtcModel;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.service.conectionobd.ObdSocket;

import java.util.List;
import java.util.Map;

public class DiagnosticReportViewModel extends ReportViewModel {
    private boolean isRewarded = false;
    private boolean isExtendedMode = false;

    public DiagnosticReportViewModel(Application application) {
        super(application);
    }

    /**
     * The returned value may still be null when vehicle information is not ready at once. In that
     * case, the observer lambda builds the report when it receives the result.
     */
    public String getReportBuilderLiveData(LifecycleOwner owner, ObdSocket obdSocket, List<DtcModel> storedDTCList, List<DtcModel> pendingDTCList, List<DtcModel> permanentDTCList) {
        if (reportBuilderLiveData.getValue() == null) {
            initReport(owner, obdSocket, result -> createReportBuilderLiveData(result, storedDTCList, pendingDTCList, permanentDTCList), storedDTCList, pendingDTCList, permanentDTCList);
        }

        return reportBuilderLiveData.getValue();
    }

    public void setRewarded(boolean rewarded) {
        isRewarded = rewarded;
    }

    /**
     * Despite the is-prefix, this is a setter.
     */
    public void isExtendedMode(boolean extendedMode) {
        isExtendedMode = extendedMode;
    }

    private void createReportBuilderLiveData(Map<String, List<ObdCommand>> result, List<DtcModel> storedDTCList, List<DtcModel> pendingDTCList, List<DtcModel> permanentDTCList) {
        DiagnosticReportBuilder reportBuilder = new DiagnosticReportBuilder(result, storedDTCList, pendingDTCList, permanentDTCList, isExtendedMode, isRewarded);
        super.setReportBuilder(reportBuilder.build(this.getApplication().getBaseContext()));
    }

    private void initReport(LifecycleOwner owner, ObdSocket obdSocket, Observer<Map<String, List<ObdCommand>>> observer, List<DtcModel> storedDTCList, List<DtcModel> pendingDTCList, List<DtcModel> permanentDTCList) {
        Map<String, List<ObdCommand>> vehicleInformationResult = super.getVehicleInformationResult(owner, obdSocket, observer);

        // A null or empty immediate result builds nothing here and leaves the work to the observer
        // callback.
        if (vehicleInformationResult != null && !vehicleInformationResult.isEmpty()) {
            createReportBuilderLiveData(vehicleInformationResult, storedDTCList, pendingDTCList, permanentDTCList);
        }
    }
}
