/*
 * Tracks OBD freeze frames for a screen through LiveData: the frame currently shown, a map of
 * frames keyed by two-digit hex id, and a progress flag. getFreezeFrameData starts a
 * FreezeFrameLoader run when the current frame is neither cached nor holds DTCs. The run reads
 * freeze-frame DTCs first, and only if there are any does it read each ECU's supported commands,
 * writing both into the frame fixed when the run began. nextFrame and previousFrame step the hex
 * id and create empty frames on demand.
 */
package com.obmeren.obd.ui.viewmodel.freezeframe;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obmeren.obd.data.loader.FreezeFrameLoader;
import com.obmeren.obd.model.freezeframe.FreezeFrameData;
import com.obmeren.obd.model.troubles.DtcModel;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.control.FreezeTroubleCodeCommand;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.v2.model.dtc.DTCModel;
import com.obmeren.obd.service.ConnectionManager;

import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreezeFrameViewModel extends AndroidViewModel {
    /**
     * First frame id, chosen when no frame is current, and the floor below which previousFrame
     * will not step.
     */
    public final static String STATIC_FRAME_ID = "00";

    /**
     * Starts as true, so progress shows before any load has begun; stopLoading clears it.
     */
    private final MutableLiveData<Boolean> showProgress = new MutableLiveData<>(true);
    private final MutableLiveData<FreezeFrameData> currentFreezeFrameData = new MutableLiveData<>();
    /**
     * Frames loaded or visited so far, keyed by frame id; null until the first save.
     */
    private final MutableLiveData<Map<String, FreezeFrameData>> freezeFrameMap = new MutableLiveData<>();
    private FreezeFrameLoader loader;
    private MutableLiveData<String> ecuLiveData;
    /**
     * Set by startLoading and cleared by stopLoading, including on loader errors. initLoader
     * returns at once while it is true, so only one load runs at a time.
     */
    private boolean isStartLoading = false;
    /**
     * The frame a running load writes into, captured at its start, so results reach that frame
     * even if the user has moved to another frame meanwhile.
     */
    private FreezeFrameData loadingFreezeFrameData;

    public FreezeFrameViewModel(Application application) {
        super(application);
    }

    /**
     * Stores one ECU's supported commands in the frame being loaded, then caches the frame in the
     * map. Returns that same frame object.
     */
    private FreezeFrameData addFreezeFrameAvailableCommands(String ecuId, List<ObdCommand<?, ?>> commandList) {
        FreezeFrameData freezeFrameData = loadingFreezeFrameData;
        freezeFrameData.addAvailableCommandList(ecuId, commandList);
        saveFreezeFrameData(freezeFrameData);
        // Observers of the current frame are notified only while the loaded frame is still the one
        // shown.
        if (!isCurrentFrame(freezeFrameData)) return freezeFrameData;
        // LiveData.setValue works only on the main thread, so loader callbacks on other threads
        // use postValue; the same check recurs throughout the class.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            currentFreezeFrameData.setValue(freezeFrameData);
        } else {
            currentFreezeFrameData.postValue(freezeFrameData);
        }
        return freezeFrameData;
    }

    /**
     * Stores the freeze-frame DTCs in the frame being loaded and caches it; an empty list marks
     * the frame as loaded with no codes.
     */
    private void addFreezeFrameDtcs(List<DtcModel> dtcCodeList) {
        FreezeFrameData freezeFrameData = loadingFreezeFrameData;

        freezeFrameData.setDtcList(dtcCodeList);
        saveFreezeFrameData(freezeFrameData);
        if (!isCurrentFrame(freezeFrameData)) return;

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            currentFreezeFrameData.setValue(freezeFrameData);
        } else {
            currentFreezeFrameData.postValue(freezeFrameData);
        }
    }

    /**
     * Compares frames by id rather than by object.
     */
    private boolean isCurrentFrame(FreezeFrameData freezeFrameData) {
        FreezeFrameData current = currentFreezeFrameData.getValue();
        return current != null && current.getFrameId().equals(freezeFrameData.getFrameId());
    }

    /**
     * Moving forward is allowed only when the current frame has at least one DTC, so an empty or
     * unloaded frame ends the sequence.
     */
    private boolean checkNextFrame() {
        FreezeFrameData freezeFrameData = getCurrentFreezeFrameResultData();
        return freezeFrameData.getDtcList() != null && !freezeFrameData.getDtcList().isEmpty();
    }

    /**
     * Makes frameId current: it keeps the current frame if the id matches, otherwise takes it from
     * the map, otherwise creates an empty frame. It sets the result with setValue, so callers must
     * be on the main thread.
     */
    private FreezeFrameData getCurrentFreezeFrameResultDataByKey(String frameId) {
        if (currentFreezeFrameData.getValue() != null
                && currentFreezeFrameData.getValue().getFrameId().equals(frameId)) {
            return currentFreezeFrameData.getValue();
        }

        if (freezeFrameMap.getValue() != null && freezeFrameMap.getValue().containsKey(frameId)) {
            FreezeFrameData freezeFrameData = freezeFrameMap.getValue().get(frameId);
            currentFreezeFrameData.setValue(freezeFrameData);
        } else {
            FreezeFrameData freezeFrameData = new FreezeFrameData(frameId);
            currentFreezeFrameData.setValue(freezeFrameData);
        }
        return currentFreezeFrameData.getValue();
    }

    /**
     * Selects the frame for frameId and sets it again, which notifies observers even when that
     * frame was already current.
     */
    private void initCurrentDataCommand(String frameId) {
        FreezeFrameData freezeFrameData = getCurrentFreezeFrameResultDataByKey(frameId);

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            currentFreezeFrameData.setValue(freezeFrameData);
        } else {
            currentFreezeFrameData.postValue(freezeFrameData);
        }
    }

    /**
     * Loads the DTCs for the current frame and, when there are any, the supported commands per
     * ECU. Progress stays on until the last step finishes or an error callback runs.
     */
    private void initLoader(ConnectionManager connectionManager) {
        if (isStartLoading) {
            return;
        }

        startLoading();
        FreezeFrameData freezeFrameData = getCurrentFreezeFrameResultData();
        loadingFreezeFrameData = freezeFrameData;

        String freezeFrameId = freezeFrameData.getFrameId();

        loader = new FreezeFrameLoader(connectionManager);
        // A loader error only stops progress and leaves the frame's DTC list as it was.
        loader.loadDtc(freezeFrameData.getFrameId(), throwable -> stopLoading(), () -> {
            List<DTCModel> dtcModelList = new ArrayList<>();
            List<ObdCommand<?, ?>> dtcCommandsResultList = loader.getDtcCommandsResultList();
            FreezeTroubleCodeCommand dtcCommand = null;
            // Gathers troubles from every FreezeTroubleCodeCommand in the results; dtcCommand ends
            // up as the last such command, and its status is used for every DTC below.
            if (dtcCommandsResultList != null && !dtcCommandsResultList.isEmpty()) {
                for (ObdCommand<?, ?> obdCommand : dtcCommandsResultList) {
                    if (obdCommand instanceof FreezeTroubleCodeCommand) {
                        dtcCommand = (FreezeTroubleCodeCommand) obdCommand;
                        dtcModelList.addAll(dtcCommand.getTroublesList());
                    }
                }
            }

            // With no DTCs the frame is saved with an empty list and the supported-command step is
            // skipped.
            if (dtcModelList.isEmpty()) {
                addFreezeFrameDtcs(new ArrayList<>());
                stopLoading();
            } else {
                List<DtcModel> dtcList = new ArrayList<>();
                for (DTCModel dtcModel : dtcModelList) {
                    dtcList.add(new DtcModel(dtcModel.getEcuId(),
                            dtcModel.getFormatted2ByteDtcCode(),
                            dtcModel.getDescription(),
                            "",
                            dtcCommand.getResultStatus(dtcModel.getEcuId()),
                            DtcModel.DtcType.freezeFrame));
                }
                addFreezeFrameDtcs(dtcList);
                // The supported-command step runs only after the DTCs are stored, and progress
                // stops once each ECU entry has been written.
                loadAvailableFreezeFrameCommand(freezeFrameId, new Action() {
                    @Override
                    public void run() {
                        for (Map.Entry<String, List<ObdCommand<?, ?>>> entry : loader.getFreezeFrameAvailableCommandList().entrySet()) {
                            List<ObdCommand<?, ?>> availableCommands = entry.getValue();
                            if (availableCommands != null) {
                                addFreezeFrameAvailableCommands(entry.getKey(), availableCommands);
                            } else {
                                addFreezeFrameAvailableCommands(entry.getKey(), null);
                            }
                        }
                        stopLoading();
                    }
                });
            }
        });
    }

    private void loadAvailableFreezeFrameCommand(String freezeFrameId, Action availablePidsLoadAction) {
        if (loader == null) {
            return;
        }

        // An error here stops progress without writing commands to the frame; on success the
        // caller's action runs.
        loader.loadSupportedPidsCommand(freezeFrameId, throwable -> stopLoading(), availablePidsLoadAction);
    }

    /**
     * Creates the map on the first save. Later saves put into the existing map and set it again so
     * observers see the change.
     */
    private void saveFreezeFrameData(FreezeFrameData data) {
        Map<String, FreezeFrameData> map;
        if (freezeFrameMap.getValue() == null) {
            map = new HashMap<>();
        } else {
            map = freezeFrameMap.getValue();
        }

        map.put(data.getFrameId(), data);
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            freezeFrameMap.setValue(map);
        } else {
            freezeFrameMap.postValue(map);
        }
    }

    private void startLoading() {
        isStartLoading = true;
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showProgress.setValue(true);
        } else {
            showProgress.postValue(true);
        }
    }

    private void stopLoading() {
        isStartLoading = false;
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showProgress.setValue(false);
        } else {
            showProgress.postValue(false);
        }
    }

    /**
     * Falls back to frame 00 the first time, so callers get a frame even before any selection.
     */
    public FreezeFrameData getCurrentFreezeFrameResultData() {
        if (currentFreezeFrameData.getValue() == null) {
            initCurrentDataCommand(STATIC_FRAME_ID);
        }
        return currentFreezeFrameData.getValue();
    }

    /**
     * Lazily takes the id of the first ECU in the session; returns null when there is no session
     * or no ECU.
     */
    public String getEcuId() {
        if (ecuLiveData == null || ecuLiveData.getValue() == null) {
            if (Session.getInstance() == null || Session.getInstance().getEcuArray().length <= 0) {
                return null;
            }
            ecuLiveData = new MutableLiveData<>(Session.getInstance().getEcuArray()[0].getId());
        }
        return ecuLiveData.getValue();
    }

    /**
     * Returns the current frame and starts a load only when that frame is not in the map and has
     * no DTCs. The load fills the frame in later through the LiveData.
     */
    public FreezeFrameData getFreezeFrameData(ConnectionManager connectionManager) {
        String frameId = getCurrentFreezeFrameResultData().getFrameId();
        boolean isExist = freezeFrameMap.getValue() != null && freezeFrameMap.getValue().containsKey(frameId);
        FreezeFrameData freezeFrameData = getCurrentFreezeFrameResultDataByKey(frameId);

        if (!isExist && (freezeFrameData == null
                || freezeFrameData.getDtcList() == null
                || freezeFrameData.getDtcList().isEmpty())) {
            initLoader(connectionManager);
        }
        return freezeFrameData;
    }

    public String getFreezeFrameId() {
        return getCurrentFreezeFrameResultData().getFrameId();
    }

    public boolean isShowProgress() {
        if (showProgress.getValue() == null) {
            return false;
        }
        return showProgress.getValue();
    }

    public void nextFrame() {
        String frameId = getFreezeFrameId();
        if (!checkNextFrame()) {
            return;
        }
        // Steps the hex id up by one, e.g. "09" becomes "0A" and "0F" becomes "10".
        frameId = String.format("%02X", Integer.parseInt(frameId, 16) + 1);

        initCurrentDataCommand(frameId);
    }

    @Override
    protected void onCleared() {
        // Clears the loader's disposables when the ViewModel is destroyed; nothing is done if no
        // load ever started.
        if (loader != null) {
            loader.clearDisposables();
        }
        super.onCleared();
    }

    public void previousFrame() {
        String frameId = getFreezeFrameId();
        // Frame 00 is the lower bound; otherwise the id steps down, e.g. "0A" becomes "09".
        if (frameId.equals(STATIC_FRAME_ID)) {
            return;
        }
        frameId = String.format("%02X", Integer.parseInt(frameId, 16) - 1);

        initCurrentDataCommand(frameId);

    }

    public void setEcuId(String ecuId) {
        // ecuLiveData is otherwise only created lazily in getEcuId()
        if (ecuLiveData == null) {
            ecuLiveData = new MutableLiveData<>();
        }
        // Updates only when the stored id is null, empty or different, then selects the current
        // frame again so observers are notified.
        if (ecuLiveData.getValue() == null ||
                ecuLiveData.getValue().isEmpty() ||
                !ecuLiveData.getValue().equals(ecuId)
        ) {
            ecuLiveData.setValue(ecuId);
            initCurrentDataCommand(getFreezeFrameId());
        }
    }

    public void setObserverFreezeFrameData(LifecycleOwner owner, Observer<? super FreezeFrameData> observer) {
        // Registration happens only on the main thread; a call from another thread is ignored.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            currentFreezeFrameData.observe(owner, observer);
        }
    }

    public void setObserverProgress(LifecycleOwner owner, Observer<? super Boolean> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showProgress.observe(owner, observer);
        }
    }

}
