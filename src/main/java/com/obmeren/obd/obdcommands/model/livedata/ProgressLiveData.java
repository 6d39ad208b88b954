/*
 * Tracks the progress of a running operation in one shared ProgressStateManager and publishes it
 * through the inner progressLiveData rather than through this LiveData itself. startProgress
 * creates a fresh state. The send methods mutate that same object and post it again, and
 * stopProgress marks it finished with progress 0. Observers are added and removed only on the main
 * thread; calls from other threads are silently ignored. The stopCommand flag lives apart from the
 * progress state, and neither start nor stop resets it.
 */
package com.obmeren.obd.obdcommands.model.livedata;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class ProgressLiveData extends LiveData<ProgressLiveData.ProgressStateManager> {

    MutableLiveData<ProgressLiveData.ProgressStateManager> progressLiveData = new MutableLiveData<>();

    private boolean stopCommand = false;

    /**
     * Volatile so a state swapped in by startProgress is seen by threads calling the send methods.
     * The object it points to is shared and mutated in place.
     */
    private volatile ProgressStateManager currentState;

    public ProgressLiveData(){
    }

    public int getProgress() {
        if(currentState!=null) {
            return currentState.progress;
        }
        return 0;
    }

    public int getStep() {
        if(currentState!=null) {
            return currentState.step;
        }
        return 0;
    }

    public boolean isStopCommand() {
        return stopCommand;
    }

    public void removeObserverProgressLiveData(LifecycleOwner lifecycleOwner) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            progressLiveData.removeObservers(lifecycleOwner);
        }
    }


    public void sendAutoProgressMessage() {
        if (currentState != null) {
            final ProgressStateManager progressStateManager = currentState;
            progressStateManager.sendAutoProgressMessage();
            // postValue lets this run off the main thread; several posts before delivery collapse
            // to the latest, which here is the same object anyway.
            progressLiveData.postValue(progressStateManager);
        }
    }

    public void sendProgressMessage(int progress) {
       if (currentState != null) {
            final ProgressStateManager progressStateManager = currentState;
            progressStateManager.progress = progress;
            progressLiveData.postValue(progressStateManager);
        }
    }

    public void setObserverProgressLiveData(LifecycleOwner lifecycleOwner, Observer<? super ProgressStateManager> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            progressLiveData.observe(lifecycleOwner, observer);
        }
    }

    /**
     * Has effect only after startProgress, since each new state starts with step 1 and a call made
     * while no state exists is dropped.
     */
    public void setStep(int step) {
        if (currentState != null) {
            currentState.step = step;
        }
    }

    public void startProgress(){
        ProgressStateManager progressStateManager;
        // If nothing has been published yet, any leftover state is first marked finished;
        // stopProgress does nothing when no state exists.
        if (progressLiveData == null || progressLiveData.getValue() == null) {
            stopProgress();
        }
        progressStateManager = new ProgressStateManager(ProgressStateManager.ProgressState.start, 0);
        currentState = progressStateManager;

        // setValue delivers at once on the main thread; other threads must queue through
        // postValue.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            progressLiveData.setValue(progressStateManager);
        } else {
            progressLiveData.postValue(progressStateManager);
        }
    }

    public void stopCommand(boolean stopCommand) {
        this.stopCommand = stopCommand;
    }

    public boolean stopProgress(){
        ProgressStateManager.ProgressState progressState = ProgressStateManager.ProgressState.finish;
        if(currentState!=null) {
            final ProgressStateManager progressStateManager = currentState;
            progressStateManager.progressState = progressState;
            progressStateManager.progress = 0;
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                progressLiveData.setValue(progressStateManager);
            } else {
                progressLiveData.postValue(progressStateManager);
            }
            // Returns whether there was a state to finish.
            return true;
        }
        return false;
    }

    public static class ProgressStateManager{

        private int step = 1;
        private final int progressMax = 95;
        ProgressState progressState = ProgressState.finish;
        int progress;

        public ProgressStateManager(ProgressState progressState, int progress){
            this.progressState = progressState;
            this.progress = progress;
        }

        private void sendAutoProgressMessage() {
            // Adds step until the next step would reach 95, then adds half the remaining gap, so
            // progress creeps toward 95. With step 5 from 90, the sum 95 is not below 95, so it
            // adds 5/2 = 2 to give 92. Next it gives 93, then 94, and from 94 the gap of 1 halves
            // to 0.
            if (progress+step < progressMax) {
                progress+=step;
            } else {
                final int diff = progressMax-progress;
                progress+= diff/2;
            }
        }

        public int getProgress() {
            return progress;
        }

        public ProgressState getProgressState() {
            return progressState;
        }

        public int getStep() {
            return step;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setProgressState(ProgressState progressState) {
            this.progressState = progressState;
        }

        public void setStep(int step) {
            this.step = step;
        }

        enum ProgressState {
            start,
            finish,
        }
    }
}
