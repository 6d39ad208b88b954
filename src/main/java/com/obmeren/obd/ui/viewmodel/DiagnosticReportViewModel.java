/*
 * Builds the diagnostic report from the vehicle information results and three DTC lists, shaped by
 * two flags: extended mode and rewarded. getReportBuilderLiveData builds only when no report is
 * stored yet. It asks the base class for vehicle information results and builds at once if they
 * are ready. It also passes an observer that builds the report when results are delivered. Both
 * flags are read when the builder is created, so they must be set before the report is requested.
 */
package com.obmeren.obd.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obmeren.obd.model.report.diagnosticreport.DiagnosticReportBuilder;
import com.obmeren.obd.model.troubles.dtchistory.model.DtcModel;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.service.ConnectionManager;

import java.util.List;
import java.util.Map;

public class DiagnosticReportViewModel extends ReportViewModel {

    private boolean isRewarded = false;
    private boolean isExtendedMode = false;
    public DiagnosticReportViewModel(Application application) {
        super(application);
    }
    
    private void createReportBuilderLiveData(Map<String, List<ObdCommand<?, ?>>> vehicleInformationResult, List<DtcModel> dtcModels, List<DtcModel> customDtcModels, List<DtcModel> extendedDtcModels) {
        DiagnosticReportBuilder reportBuilder = new DiagnosticReportBuilder(vehicleInformationResult, dtcModels, customDtcModels, extendedDtcModels,isExtendedMode, isRewarded);
       
        // The built report is stored through the base class, and that stored value is what
        // getReportLiveData returns.
        super.setReport(reportBuilder.build(getApplication().getBaseContext()));
    }

    private void initReport(LifecycleOwner lifecycleOwner, ConnectionManager socket, Observer<Map<String, List<ObdCommand<?, ?>>>> remark, List<DtcModel> dtcModel, List<DtcModel> customDtcModels, List<DtcModel> extendedDtcModels) {
        Map<String, List<ObdCommand<?, ?>>> vehicleInformationResult = super.getVehicleInformationResult(lifecycleOwner, socket, remark);
        // Null or empty results leave nothing to report yet; a report is then built only if
        // results later reach the observer.
        if( (vehicleInformationResult == null) || (vehicleInformationResult.isEmpty())  ) {
            return;
        } else {
            createReportBuilderLiveData(vehicleInformationResult, dtcModel, customDtcModels, extendedDtcModels);
        }
    }

    public String getReportBuilderLiveData(LifecycleOwner lifecycleOwner, ConnectionManager socket, List<DtcModel> dtcModel, List<DtcModel> customDtcModels, List<DtcModel> extendedDtcModels) {
        // A report that is already stored is returned as is, so later changes to the DTC lists or
        // flags do not alter it.
        if (getReportLiveData().getValue() == null) {
            initReport(lifecycleOwner,  socket,    (vehicleInformationResult) -> 
                    createReportBuilderLiveData(vehicleInformationResult, dtcModel, customDtcModels, extendedDtcModels), dtcModel, customDtcModels, extendedDtcModels);
        }
        // May be null when the results had not arrived by the time this call returned.
        return getReportLiveData().getValue();
    }

    public void isExtendedMode(boolean isExtendedMode) {
        this.isExtendedMode = isExtendedMode;
    }
    public void setRewarded(boolean isRewarded){
        this.isRewarded = isRewarded;
    }

}
