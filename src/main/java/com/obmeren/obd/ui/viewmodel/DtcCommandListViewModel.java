/*
 * Holds UI state for running DTC commands: the names of commands already started, two progress
 * objects for child commands, and the extended-mode flag. The started-command list sits in a
 * MutableLiveData that screens can observe, and observe and removeObservers are called only on the
 * main thread. The extended-mode flag is static, so every instance of this view model reads and
 * writes the same value.
 */
package com.obmeren.obd.ui.viewmodel;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obmeren.obd.obdcommands.model.livedata.ProgressLiveData;

import java.util.ArrayList;
import java.util.List;

/***
 * This class serves as the ViewModel for a command list,
 * facilitating communication between the UI controller (e.g., Fragment or Activity)
 * and the underlying data model.
 */
public class DtcCommandListViewModel extends AndroidViewModel {
    /**
     * Being static, the value outlives any single view model and is shared by every screen that
     * uses this class; until setIsExtendedModeLiveData is called it stays unset and reads as
     * false.
     */
    private static MutableLiveData<Boolean> isExtendedModeLiveData =  new MutableLiveData<>();

    private  MutableLiveData<List<String>> startedCommand =  new MutableLiveData<>();
    /**
     * Both progress objects start null and are set only from outside, so their getters return null
     * until the setters run.
     */
    private ProgressLiveData troubleByHeaderChildCommandProgressLiveData = null;
    private ProgressLiveData customChildCommandProgressLiveData  = null;
    // Constructor to initialize the ViewModel with the given Application
    public DtcCommandListViewModel(Application application) {
        super(application);
    }

    // Methods for manipulating started commands
    public void clearCommands() {
        // Clears the list in place without calling setValue, so observers of startedCommand are
        // not notified.
        if(startedCommand != null && startedCommand.getValue() != null && !startedCommand.getValue().isEmpty()) {
            startedCommand.getValue().clear();
        }
    }
    // Getter for the progress live data of custom child commands
    public ProgressLiveData getCustomChildCommandProgressLiveData() {
        return customChildCommandProgressLiveData;
    }

    public List<String> getStartedCommand() {
        // On first read an empty list is stored, so callers can add to the returned list without a
        // null check; adding this way also does not notify observers.
        if ((startedCommand != null) && (startedCommand.getValue() == null)) {
            startedCommand.setValue(new ArrayList<>());
        }

        return startedCommand.getValue();
    }

    // Getter for the progress live data of trouble by header child commands
    public ProgressLiveData getTroubleByHeaderChildCommandProgressLiveData() {
        return troubleByHeaderChildCommandProgressLiveData;
    }

    public boolean isExtendedMode() {
        return (isExtendedModeLiveData != null) && (isExtendedModeLiveData.getValue() != null)?
                isExtendedModeLiveData.getValue():false;
    }

    public void removeObserverStartedCommand(LifecycleOwner lifecycleOwner) {
        // Off the main thread the call is skipped without notice, since LiveData's observe and
        // removeObservers must run on the main thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
        startedCommand.removeObservers(lifecycleOwner);
    }
    public void setCustomChildCommandProgressLiveData(ProgressLiveData customChildCommandProgressLiveData) {
        this.customChildCommandProgressLiveData = customChildCommandProgressLiveData;
    }

    public void setIsExtendedModeLiveData(boolean isExtended) {
        // setValue must run on the main thread; LiveData throws if it is called from a background
        // thread.
        isExtendedModeLiveData.setValue(isExtended);
    }

    public void setObserverStartedCommand(LifecycleOwner lifecycleOwner, Observer<? super List<String>> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
        startedCommand.observe(lifecycleOwner, observer);
    }

    public void setStartedCommand(List<String> startedCommand) {
        // Replaces the stored list and notifies active observers; this must also be called on the
        // main thread.
        this.startedCommand.setValue(startedCommand);
    }

    public void setTroubleByHeaderChildCommandProgressLiveData(ProgressLiveData troubleByHeaderChildCommandProgressLiveData) {
        this.troubleByHeaderChildCommandProgressLiveData = troubleByHeaderChildCommandProgressLiveData;
    }
}
