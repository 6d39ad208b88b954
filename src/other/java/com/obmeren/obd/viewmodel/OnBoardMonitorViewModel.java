/*
 * Runs a two-stage on-board monitoring load over an ObdSocket and exposes the results and a busy
 * flag as LiveData. The first stage, DiagnosticMonitorsAvailablePidsLoader, finds which Mode 06
 * PIDs are supported. The PIDs marked true then go to DiagnosticMonitorsCommandsLoader, and each
 * raw result is wrapped in EcuMonitoringResultWrapper before the list is published. Progress goes
 * to a ProgressLiveData that must be set before loading starts, because startLoading and
 * stopLoading call it without a null check. Two flags stop a second load from starting while one
 * runs and allow a retry after a failure.
 */
package com.obmeren.obd.viewmodel;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obmeren.obd.loader.DiagnosticMonitorsAvailablePidsLoader;
import com.obmeren.obd.loader.DiagnosticMonitorsCommandsLoader;
import com.obmeren.obd.model.onboardmonitoring.EcuMonitoringResultWrapper;
import com.obmeren.obd.obdcommands.enums.Mode_06PID;
import com.obmeren.obd.obdcommands.model.livedata.ProgressLiveData;
import com.obmeren.obd.service.conectionobd.ObdSocket;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnBoardMonitorViewModel extends AndroidViewModel {
    /**
     * Stays null until the first request, then holds an empty list until results replace it.
     */
    private final MutableLiveData<List<EcuMonitoringResultWrapper>> ecuMonitoringRawResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showProgress = new MutableLiveData<>();
    private ProgressLiveData availableCommandProgressLiveData = null;
    private boolean isStartLoading = false;
    /**
     * Volatile because the loader callbacks write it, and the code allows those callbacks to run
     * off the main thread.
     */
    private volatile boolean loadFailed = false;

    public OnBoardMonitorViewModel(Application application) {
        super(application);
    }

    /**
     * LiveData.observe only works on the main thread, so a call from any other thread registers
     * nothing.
     */
    public void setObserverEcuMonitoringRawResultLiveData(LifecycleOwner lifecycleOwner, Observer<? super List<EcuMonitoringResultWrapper>> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ecuMonitoringRawResultLiveData.observe(lifecycleOwner, observer);
        }
    }

    public void setObserverProgress(LifecycleOwner owner, Observer<? super Boolean> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showProgress.observe(owner, observer);
        }
    }

    public List<EcuMonitoringResultWrapper> getEcuMonitoringRawResult(ObdSocket socket) {
        // The first call stores an empty list and starts loading. Later calls return the cached
        // list, which stays empty until the results arrive. After a failed load the next call
        // starts loading again.
        if (ecuMonitoringRawResultLiveData.getValue() == null || loadFailed) {
            // setValue is main-thread only, so this method must be called on the main thread.
            ecuMonitoringRawResultLiveData.setValue(new ArrayList<>());
            initLoader(socket);
        }

        return ecuMonitoringRawResultLiveData.getValue();
    }

    public boolean getShowProgress() {
        // Reads as false before any load has set the flag.
        return showProgress.getValue() == null ? false : showProgress.getValue();
    }

    public void setAvailableCommandProgressLiveData(ProgressLiveData availableCommandProgressLiveData) {
        this.availableCommandProgressLiveData = availableCommandProgressLiveData;
    }

    private void initLoader(final ObdSocket socket) {
        // Ignores the request while a load is running, so overlapping calls start only one pair of
        // loaders.
        if (isStartLoading) {
            return;
        }

        loadFailed = false;
        startLoading();
        // The first stage fills half the bar across all Mode_06PID values; with 20 values,
        // ceil(50/20) = 3 per step.
        setStepLiveProgress(calculateProgressStepForAvailableCommands(Mode_06PID.values().length));

        final DiagnosticMonitorsAvailablePidsLoader testIdPidLoader = new DiagnosticMonitorsAvailablePidsLoader(socket);
        // The first lambda handles errors and the second runs on completion.
        testIdPidLoader.load(
                throwable -> {
                    loadFailed = true;
                    stopLoading();
                },
                () -> {
                    Map<String, Boolean> pidsMap = testIdPidLoader.getPids();

                    try {
                        // Spreads the rest of the bar over the supported PIDs. For example, at 52%
                        // with 6 PIDs the step is ceil(48/6) = 8. With no supported PIDs, the
                        // float division yields Infinity, which the int cast turns into
                        // Integer.MAX_VALUE.
                        setStepLiveProgress(calculateProgressStepForTestCommands(pidsMap));

                        final DiagnosticMonitorsCommandsLoader loader = new DiagnosticMonitorsCommandsLoader(socket);
                        loader.load(
                                getSupportedPids(pidsMap),
                                throwable -> {
                                    loadFailed = true;
                                    stopLoading();
                                },
                                () -> {
                                    // The loader's result is a single iterable, so it is
                                    // flattened, each element is wrapped, and the list is
                                    // collected synchronously.
                                    List<EcuMonitoringResultWrapper> resultWrappers = Observable.fromArray(loader.getEcuMonitoringRawResult())
                                            .flatMapIterable(ecuMonitoringRawResults -> ecuMonitoringRawResults)
                                            .map(ecuMonitoringRawResult -> new EcuMonitoringResultWrapper(ecuMonitoringRawResult))
                                            .toList()
                                            .blockingGet();

                                    if (availableCommandProgressLiveData != null) {
                                        // Sets the bar to 100 outright, because rounded steps may
                                        // not land exactly there.
                                        availableCommandProgressLiveData.sendProgressMessage(100);
                                    }

                                    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                                        ecuMonitoringRawResultLiveData.setValue(resultWrappers);

                                    } else {
                                        // On a background thread the value is posted, and the
                                        // thread waits 300 ms before the progress flag is cleared.
                                        ecuMonitoringRawResultLiveData.postValue(resultWrappers);
                                        Thread.sleep(300);
                                    }

                                    stopLoading();
                                }
                        );

                        loader.setOnNext(onBoardMonitoringTestCommand -> {
                            if (availableCommandProgressLiveData != null) {
                                availableCommandProgressLiveData.sendAutoProgressMessage();
                            }
                        });


                    } catch (Exception e) {
                        loadFailed = true;
                        stopLoading();
                    }
                }
        );

        testIdPidLoader.setOnNext(availablePidsCommand_06Mode -> {
            if (availableCommandProgressLiveData != null) {
                availableCommandProgressLiveData.sendAutoProgressMessage();
            }
        });
    }

    private int calculateProgressStepForAvailableCommands(int countItems) {
        int result = (int) Math.ceil(50f / countItems);
        // Keeps the step at least 1 so each tick still moves the bar.
        return result == 0 ? 1 : result;
    }

    private int calculateProgressStepForTestCommands(Map<String, Boolean> pids) {
        if (availableCommandProgressLiveData != null) {
            int diffProgress = 100 - availableCommandProgressLiveData.getProgress();
            int result = (int) Math.ceil((float) diffProgress / getSupportedPids(pids).size());
            return result == 0 ? 1 : result;
        } else {
            // A step of 0 is harmless because setStepLiveProgress ignores it when no progress
            // holder is set.
            return 0;
        }
    }

    private void setStepLiveProgress(int step) {
        if (availableCommandProgressLiveData != null) {
            availableCommandProgressLiveData.setStep(step);
        }
    }

    private void startLoading() {
        // The flag is set before the progress UI so that a reentrant initLoader call already sees
        // a load in progress.
        isStartLoading = true;
        // Loader callbacks may call this off the main thread, where only postValue is allowed.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showProgress.setValue(true);

        } else {
            showProgress.postValue(true);
        }

        availableCommandProgressLiveData.startProgress();
    }

    private void stopLoading() {
        isStartLoading = false;
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showProgress.setValue(false);

        } else {
            showProgress.postValue(false);
        }

        availableCommandProgressLiveData.stopProgress();
    }

    /**
     * Keeps only the keys whose value is true, in map iteration order; {"A": true, "B": false}
     * gives ["A"].
     */
    private List<String> getSupportedPids(Map<String, Boolean> pidsMap) {
        return Observable.fromArray(pidsMap)
                .flatMap(stringBooleanMap ->
                        Observable.fromIterable(stringBooleanMap.entrySet())
                                .filter(Map.Entry::getValue)
                                .flatMap(entries -> Observable.just(entries.getKey())))
                .toList()
                .blockingGet();
    }
}
