/*
 * Holds UI state for a list of diagnostic commands: an observable list of started command strings,
 * an extended-mode flag, and two ProgressLiveData references that callers store and read back. The
 * started-command list belongs to each instance. The extended-mode flag is static, so every
 * instance shares it and it lives on after any one instance is cleared.
 */
package com.obmeren.obd.viewmodel;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obmeren.obd.obdcommands.model.livedata.ProgressLiveData;

import java.util.ArrayList;
import java.util.List;

public class DtcCommandListViewModel extends AndroidViewModel {

    /**
     * Stays null until getStartedCommand or setStartedCommand stores a value.
     */
    private MutableLiveData<List<String>> startedCommand;
    /**
     * Static, so a value set through one instance is seen by all the others.
     */
    private static MutableLiveData<Boolean> isExtendedModeLiveData = new MutableLiveData<>();
    private ProgressLiveData troubleByHeaderChildCommandProgressLiveData = null;
    private ProgressLiveData customChildCommandProgressLiveData = null;

    public DtcCommandListViewModel(Application application) {
        super(application);
        startedCommand = new MutableLiveData<>();
    }

    public void setObserverStartedCommand(LifecycleOwner lifecycleOwner, Observer<? super List<String>> observer) {
        // Registers only on the main thread, since LiveData.observe throws on other threads; from
        // any other thread the call silently does nothing.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            startedCommand.observe(lifecycleOwner, observer);
        }
    }

    public void removeObserverStartedCommand(LifecycleOwner lifecycleOwner) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            startedCommand.removeObservers(lifecycleOwner);
        }
    }

    public List<String> getStartedCommand() {
        // Stores an empty list the first time, so callers can add to the returned list in place.
        // Because this uses setValue, that first call must run on the main thread.
        if (this.startedCommand != null && this.startedCommand.getValue() == null) {
            this.startedCommand.setValue(new ArrayList<>());
        }
        return startedCommand.getValue();
    }

    public void setStartedCommand(List<String> startedCommand) {
        this.startedCommand.setValue(startedCommand);
    }

    public void clearCommands(){
        // Empties the current list in place instead of setting a new value, so observers get no
        // new notification.
        if(this.startedCommand != null && this.startedCommand.getValue() != null && !this.startedCommand.getValue().isEmpty()){
            this.startedCommand.getValue().clear();
        }
    }

    public boolean isExtendedMode() {
        // A null value counts as false.
        return isExtendedModeLiveData != null && isExtendedModeLiveData.getValue() != null && isExtendedModeLiveData.getValue();
    }

    public void setIsExtendedModeLiveData(boolean extendedState) {
        isExtendedModeLiveData.setValue(extendedState);
    }

    public ProgressLiveData getTroubleByHeaderChildCommandProgressLiveData() {
        return troubleByHeaderChildCommandProgressLiveData;
    }

    public void setTroubleByHeaderChildCommandProgressLiveData(ProgressLiveData troubleByHeaderChildCommandProgressLiveData) {
        this.troubleByHeaderChildCommandProgressLiveData = troubleByHeaderChildCommandProgressLiveData;
    }

    public ProgressLiveData getCustomChildCommandProgressLiveData() {
        return customChildCommandProgressLiveData;
    }

    public void setCustomChildCommandProgressLiveData(ProgressLiveData customChildCommandProgressLiveData) {
        this.customChildCommandProgressLiveData = customChildCommandProgressLiveData;
    }
}
