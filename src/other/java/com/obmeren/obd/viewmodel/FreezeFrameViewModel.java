/*
 * Loads and caches OBD freeze-frame data for frames addressed by two-digit upper-case hex ids,
 * starting at "00". The frame on screen lives in currentFreezeFrameData, and frames already loaded
 * are kept in freezeFrameMap by id. getFreezeFrameData starts a FreezeFrameLoader for a frame that
 * is neither cached nor holding DTCs. The loader reads trouble codes first and, only if some were
 * found, the available freeze-frame commands, writing both into the frame captured when loading
 * began. LiveData is written with setValue on the main thread and postValue elsewhere, and one
 * loading flag stops loads from overlapping.
 */
package com.obmeren.obd.viewmodel;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obmeren.obd.loader.FreezeFrameLoader;
import com.obmeren.obd.model.freezeframe.FreezeFrameData;
import com.obmeren.obd.model.troubles.dtchistory.model.DtcModel;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.control.FreezeTroubleCodeCommand;
import com.obmeren.obd.obdcommands.model.DTCModel;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.service.conectionobd.ObdSocket;

import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreezeFrameViewModel extends AndroidViewModel {

    /**
     * Lowest frame id: previousFrame stops here, and getCurrentFreezeFrameResultData falls back to
     * it when no frame is current.
     */
    public static final String STATIC_FRAME_ID = "00";
    private final MutableLiveData<Boolean> showProgress = new MutableLiveData<>();
    private final MutableLiveData<FreezeFrameData> currentFreezeFrameData = new MutableLiveData<>();
    private final MutableLiveData<Map<String, FreezeFrameData>> freezeFrameMap = new MutableLiveData<>();
    private FreezeFrameLoader loader;
    /**
     * Set by startLoading and cleared by stopLoading, on success or error; while it is true,
     * initLoader returns at once.
     */
    private boolean isStartLoading = false;
    /**
     * Frame captured when a load starts; loader callbacks write into this object even if the user
     * has moved to another frame meanwhile.
     */
    private FreezeFrameData loadingFreezeFrameData;
    /**
     * Created lazily by getEcuId; setEcuId reads it without a null check, so getEcuId has to run
     * first.
     */
    private MutableLiveData<String> ecuLiveData;

    public FreezeFrameViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Observers are registered only when called on the main thread; calls from other threads are
     * silently ignored.
     */
    public void setObserverFreezeFrameData(@NonNull LifecycleOwner owner, @NonNull Observer<? super FreezeFrameData> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            currentFreezeFrameData.observe(owner, observer);
        }
    }

    public void setObserverProgress(@NonNull LifecycleOwner owner, @NonNull Observer<? super Boolean> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showProgress.observe(owner, observer);
        }
    }

    public String getFreezeFrameId() {
        return getCurrentFreezeFrameResultData().getFrameId();
    }

    /**
     * Returns at once; data loaded here arrives later through currentFreezeFrameData. A load
     * starts only when the id is not cached and the frame has no DTCs.
     */
    public FreezeFrameData getFreezeFrameData(ObdSocket obdSocket) {
        String frameId = getCurrentFreezeFrameResultData().getFrameId();
        boolean contains = freezeFrameMap.getValue() != null && freezeFrameMap.getValue().containsKey(frameId);
        FreezeFrameData freezeFrameData = getCurrentFreezeFrameResultDataByKey(frameId);
        if (!contains && (freezeFrameData == null || freezeFrameData.getDtcList() == null || freezeFrameData.getDtcList().isEmpty())) {
            initLoader(obdSocket);
        }
        return freezeFrameData;
    }

    public void previousFrame() {
        String currentFrameId = getFreezeFrameId();
        if (currentFrameId.equals(STATIC_FRAME_ID)) return;

        // Example: "0A" parses to 10, minus 1 gives 9, formatted as "09".
        String newFrameId = String.format("%02X", Integer.parseInt(currentFrameId, 16) - 1);
        initCurrentDataCommand(newFrameId);
    }

    public void nextFrame() {
        String currentFrameId = getFreezeFrameId();
        // Moving forward is allowed only when the current frame has at least one DTC.
        if (!checkNextFrame()) return;

        // Example: "09" becomes "0A"; "FF" would become "100", since %02X sets a minimum of two
        // digits, not a maximum.
        String newFrameId = String.format("%02X", Integer.parseInt(currentFrameId, 16) + 1);
        initCurrentDataCommand(newFrameId);
    }

    public String getEcuId() {
        // Falls back to the id of the first ECU in the session when nothing is stored yet.
        if (ecuLiveData == null || ecuLiveData.getValue() == null)
            ecuLiveData = new MutableLiveData<>(Session.getInstance().getEcuArray()[0].getId());
        return ecuLiveData.getValue();
    }

    public void setEcuId(String id) {
        // Acts only when the id changes or the stored one is null or empty. Re-selecting the same
        // frame id keeps the current data and re-publishes it to observers; it starts no load.
        if (ecuLiveData.getValue() == null || ecuLiveData.getValue().isEmpty() || !ecuLiveData.getValue().equals(id)) {
            ecuLiveData.setValue(id);
            initCurrentDataCommand(getFreezeFrameId());
        }
    }

    public boolean getShowProgress() {
        // Before any load the value is null, which is reported as false.
        return showProgress.getValue() == null ? false : showProgress.getValue();
    }

    private void initLoader(ObdSocket obdSocket) {
        if (isStartLoading) return;
        startLoading();

        FreezeFrameData freezeFrameData = getCurrentFreezeFrameResultData();
        // Loader callbacks write results into this captured frame, not into whatever frame is
        // current when they run.
        loadingFreezeFrameData = freezeFrameData;
        String frameId = freezeFrameData.getFrameId();
        loader = new FreezeFrameLoader(obdSocket);
        // On error only the progress is cleared. The frame stays uncached and without DTCs, so the
        // next getFreezeFrameData call tries again.
        loader.loadDtc(freezeFrameData.getFrameId(),
                throwable -> stopLoading(),
                () -> {
                    FreezeTroubleCodeCommand freezeTroubleCodeCommand = null;
                    List<DTCModel> troubles = new ArrayList<>();
                    List<ObdCommand> dtcList = loader.getDtcCommandsResultList();
                    // Gathers troubles from every FreezeTroubleCodeCommand result and keeps the
                    // last such command for the per-ECU status lookup.
                    if (dtcList != null && !dtcList.isEmpty()) {
                        for (ObdCommand obdCommand : dtcList) {
                            if (obdCommand instanceof FreezeTroubleCodeCommand) {
                                /*Kept to read the result status per ECU below*/
                                FreezeTroubleCodeCommand command = (FreezeTroubleCodeCommand) obdCommand;
                                troubles.addAll(command.getTroublesList());
                                freezeTroubleCodeCommand = command;
                            }
                        }
                    }
                    // With no troubles, an empty DTC list is cached, so this frame is not
                    // requested again and the available-command step is skipped.
                    if (troubles.isEmpty()) {
                        addFreezeFrameDtcs(new ArrayList<>());
                        stopLoading();
                    } else {
                        // Progress stays on until the available-command load finishes; each
                        // returned entry is stored under its key, null lists included.
                        loadAvailableFreezeFrameCommand(frameId, new Action() {
                            @Override
                            public void run() {
                                for (Map.Entry<String, List<ObdCommand>> entry : loader.getFreezeFrameAvailableCommandList().entrySet()) {
                                    List<ObdCommand> list = entry.getValue();
                                    if (list != null)
                                        addFreezeFrameAvailableCommands(entry.getKey(), list);
                                    else
                                        addFreezeFrameAvailableCommands(entry.getKey(), null);
                                }
                                stopLoading();
                            }
                        });
                        // freezeTroubleCodeCommand is non-null here, because troubles can only be
                        // non-empty if at least one such command was seen.
                        List<DtcModel> freezeFrames = new ArrayList<>();
                        for (DTCModel dtcModel : troubles) {
                            freezeFrames.add(new DtcModel(dtcModel.getEcuId(),
                                    dtcModel.getFormatted2ByteDtcCode(),
                                    dtcModel.getDescription(),
                                    "",
                                    freezeTroubleCodeCommand.getResultStatus(dtcModel.getEcuId()),
                                    DtcModel.DtcType.freezeFrame));
                        }
                        // DTCs are published right after the available-command request starts, so
                        // observers may see the DTC list before the available commands.
                        addFreezeFrameDtcs(freezeFrames);
                    }
                });

    }

    private void loadAvailableFreezeFrameCommand(String frameId, Action action) {
        // Does nothing when no loader has been created yet.
        if (this.loader == null) return;
        this.loader.loadAvailablePidsCommand(frameId, throwable -> stopLoading(), action);
    }

    public FreezeFrameData getCurrentFreezeFrameResultData() {
        // Lazily selects frame "00" through setValue, so the first call is expected on the main
        // thread.
        if (currentFreezeFrameData.getValue() == null) initCurrentDataCommand(STATIC_FRAME_ID);
        return currentFreezeFrameData.getValue();
    }

    /**
     * Resolves an id to the current frame if it matches, else the cached one, else a new empty
     * FreezeFrameData, and makes the result current.
     */
    private FreezeFrameData getCurrentFreezeFrameResultDataByKey(String frameId) {
        if (currentFreezeFrameData.getValue() != null && currentFreezeFrameData.getValue().getFrameId().equals(frameId))
            return currentFreezeFrameData.getValue();
        else {
            if (freezeFrameMap.getValue() != null && freezeFrameMap.getValue().containsKey(frameId)) {
                FreezeFrameData freezeFrameData = freezeFrameMap.getValue().get(frameId);
                currentFreezeFrameData.setValue(freezeFrameData);
            } else {
                FreezeFrameData freezeFrameData = new FreezeFrameData(frameId);
                currentFreezeFrameData.setValue(freezeFrameData);
            }
        }
        return currentFreezeFrameData.getValue();
    }

    private void saveFreezeFrameData(FreezeFrameData freezeFrameData) {
        // The existing map is changed in place; a new one is created only on the first save.
        Map<String, FreezeFrameData> freezeFrameDataMap = freezeFrameMap.getValue() != null
                ? freezeFrameMap.getValue()
                : new HashMap<>();

        freezeFrameDataMap.put(freezeFrameData.getFrameId(), freezeFrameData);
        // Re-publishing the same map instance is what notifies observers of the change.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            freezeFrameMap.setValue(freezeFrameDataMap);
        } else {
            freezeFrameMap.postValue(freezeFrameDataMap);
        }
    }

    private void addFreezeFrameDtcs(List<DtcModel> freezeFrameCommandList) {
        FreezeFrameData freezeFrameData = loadingFreezeFrameData;
        freezeFrameData.setDtcList(freezeFrameCommandList);
        saveFreezeFrameData(freezeFrameData);
        // The loaded frame is always cached, but it is pushed to the screen only if the user is
        // still on the same frame id.
        if (!isCurrentFrame(freezeFrameData)) return;
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            currentFreezeFrameData.setValue(freezeFrameData);
        } else {
            currentFreezeFrameData.postValue(freezeFrameData);
        }
    }

    private FreezeFrameData addFreezeFrameAvailableCommands(String freezeFrameKey, List<ObdCommand> list) {
        FreezeFrameData freezeFrameData = loadingFreezeFrameData;
        freezeFrameData.addAvailableCommandList(freezeFrameKey, list);
        saveFreezeFrameData(freezeFrameData);
        if (!isCurrentFrame(freezeFrameData)) return freezeFrameData;
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            currentFreezeFrameData.setValue(freezeFrameData);
        } else {
            currentFreezeFrameData.postValue(freezeFrameData);
        }
        return freezeFrameData;
    }

    private boolean isCurrentFrame(FreezeFrameData freezeFrameData) {
        FreezeFrameData current = currentFreezeFrameData.getValue();
        // Compares frame ids, not object identity, because the current value may be another
        // instance with the same id.
        return current != null && current.getFrameId().equals(freezeFrameData.getFrameId());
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

    private boolean checkNextFrame() {
        FreezeFrameData freezeFrameData = getCurrentFreezeFrameResultData();
        return freezeFrameData.getDtcList() != null && !freezeFrameData.getDtcList().isEmpty();
    }

    private void initCurrentDataCommand(String frameId) {
        // The lookup already makes the frame current; publishing it again here also covers calls
        // from other threads through postValue.
        FreezeFrameData freezeFrameData = getCurrentFreezeFrameResultDataByKey(frameId);

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            currentFreezeFrameData.setValue(freezeFrameData);
        } else {
            currentFreezeFrameData.postValue(freezeFrameData);
        }
    }

}
