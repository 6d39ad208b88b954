/*
 * Base for report view models: loads vehicle information and then DTC information through two
 * CommandsLoader runs in a row. Both results go into one map, which is published once to
 * vehicleInformationResultLiveData. Subclasses turn that map into report text with
 * setReportBuilder. Progress is shown through showProgressLiveData, and one flag blocks
 * overlapping loads.
 */
package com.obmeren.obd.viewmodel;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obmeren.obd.loader.CommandsLoader;
import com.obmeren.obd.model.report.ReportBuilder;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.service.conectionobd.ObdSocket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportViewModel extends AndroidViewModel {

    /**
     * Finished report text written by subclasses; null until a report has been built.
     */
    protected final MutableLiveData<String> reportBuilderLiveData = new MutableLiveData<>();
    /**
     * Map with "VEHICLE_INFORMATION_KEY" and "DTC_INFORMATION_KEY" entries, published only after
     * both loads succeed.
     */
    protected final MutableLiveData<Map<String, List<ObdCommand>>> vehicleInformationResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showProgressLiveData = new MutableLiveData<>(false);
    /**
     * Set by startLoading and cleared by stopLoading; while it is true, initLoader returns at
     * once.
     */
    private boolean isStartLoading = false;

    public ReportViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<String> getReportBuilderLiveData() {
        return reportBuilderLiveData;
    }

    public MutableLiveData<Boolean> getShowProgressLiveData() {
        return showProgressLiveData;
    }


    protected void setReportBuilder(String string) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            reportBuilderLiveData.setValue(string);
        } else {
            reportBuilderLiveData.postValue(string);
        }
    }

    /**
     * Each call registers the given observer, but only on the main thread, and starts a load if
     * nothing is published yet. Until the load completes it returns null.
     */
    protected Map<String, List<ObdCommand>> getVehicleInformationResult(LifecycleOwner owner, ObdSocket obdSocket, Observer<Map<String, List<ObdCommand>>> observer) {
        setObserverVehicleInformationResultLiveData(owner, observer);
        if (vehicleInformationResultLiveData.getValue() == null) {
            initLoader(obdSocket);
        }
        return vehicleInformationResultLiveData.getValue();
    }

    private void setObserverVehicleInformationResultLiveData(@NonNull LifecycleOwner owner, @NonNull Observer<? super Map<String, List<ObdCommand>>> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            vehicleInformationResultLiveData.observe(owner, observer);
        }
    }

    private void initLoader(ObdSocket obdSocket) {
        if (isStartLoading) return;
        startLoading();

        Map<String, List<ObdCommand>> map = new HashMap<>();
        List<ObdCommand> commandList = ReportBuilder.getVehicleInformationCommands();
        CommandsLoader loader = new CommandsLoader(obdSocket);
        // If the vehicle load fails, progress is cleared and nothing is published, so a later call
        // loads again.
        loader.load(commandList, t -> {
            stopLoading();
        }, () -> {
            // The DTC load starts only after the vehicle load succeeds, in the same map.
            map.put("VEHICLE_INFORMATION_KEY", loader.getCommandsResultList());
            List<ObdCommand> dtcCommandList = ReportBuilder.getTroubleInformationCommands();
            CommandsLoader commandsLoader = new CommandsLoader(obdSocket);
            // If the DTC load fails, the vehicle results already in the map are dropped and
            // nothing is published.
            commandsLoader.load(dtcCommandList, t -> {
                stopLoading();
            }, () -> {
                map.put("DTC_INFORMATION_KEY", commandsLoader.getCommandsResultList());
                // The map is published before stopLoading, so observers get the data before the
                // flag allows another load.
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    vehicleInformationResultLiveData.setValue(map);
                } else {
                    vehicleInformationResultLiveData.postValue(map);
                }
                stopLoading();
            });
        });
    }

    private void startLoading() {
        isStartLoading = true;
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showProgressLiveData.setValue(true);
        } else {
            showProgressLiveData.postValue(true);
        }
    }

    private void stopLoading() {
        isStartLoading = false;
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showProgressLiveData.setValue(false);
        } else {
            showProgressLiveData.postValue(false);
        }
    }
}
