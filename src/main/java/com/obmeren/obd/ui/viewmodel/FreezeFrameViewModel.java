/*
 * Holds freeze-frame state for the screen: the displayed frame, a cache of frames keyed by
 * two-digit hex frame id, a progress flag and the selected ECU id. getFreezeFrameData returns the
 * displayed frame at once and, for a frame not yet cached, starts a FreezeFrameLoader in the
 * background. The loader reads the frame's trouble codes first and, only if there are any, its
 * supported PIDs. Each result is written into the frame captured when loading began, stored in the
 * cache, and published as current only while that frame is still shown. previousFrame and
 * nextFrame step the hex id by one, and every LiveData write uses setValue on the main thread or
 * postValue elsewhere.
 */
package com.obmeren.obd.ui.viewmodel;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obmeren.obd.data.loader.FreezeFrameLoader;
import com.obmeren.obd.model.freezeframe.FreezeFrameData;
import com.obmeren.obd.model.troubles.dtchistory.model.DtcModel;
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
     * True from startLoading until stopLoading, so observers can show a spinner for the whole
     * two-stage load.
     */
    private final MutableLiveData<Boolean> showProgress = new MutableLiveData<>();
    private final MutableLiveData<FreezeFrameData> currentFreezeFrameData = new MutableLiveData<>();
    /**
     * The same HashMap instance is updated in place and then set again, so observers are notified
     * of every added or overwritten frame.
     */
    private final MutableLiveData<Map<String, FreezeFrameData>> freezeFrameMap = new MutableLiveData<>();
    /**
     * Created lazily by getEcuId, so getEcuId has to run before setEcuId, which reads this field
     * without a null check.
     */
    private MutableLiveData<String> ecuLiveData;
    /**
     * Id of the first frame; it is the default when nothing is displayed yet and the lower bound
     * for previousFrame.
     */
    public static final String STATIC_FRAME_ID = "00";
    /**
     * Lets only one load run at a time; initLoader returns early while it is set, and stopLoading
     * clears it on each error and completion path.
     */
    private boolean isStartLoading = false;

    private FreezeFrameLoader loader;
    /**
     * The frame a running load writes into, so results land on the frame that was current when
     * loading started even if the user has since navigated away.
     */
    private FreezeFrameData loadingFreezeFrameData;

    public FreezeFrameViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * LiveData.observe must run on the main thread, so a call from any other thread registers
     * nothing.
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
     * Returns immediately, possibly with an empty frame, and loaded data arrives later through the
     * observer. A load starts only when the frame is not cached and holds no trouble codes.
     */
    public FreezeFrameData getFreezeFrameData(ConnectionManager socket) {
        String frameId = getCurrentFreezeFrameResultData().getFrameId();

        // A frame already in the cache is never reloaded, even if its code list is empty, because
        // initLoader caches empty results too.
        boolean containsKey = freezeFrameMap.getValue() != null && freezeFrameMap.getValue().containsKey(frameId);
        FreezeFrameData freezeFrameData = getCurrentFreezeFrameResultDataByKey(frameId);
        if (!containsKey && (freezeFrameData == null || freezeFrameData.getDtcList() == null || freezeFrameData.getDtcList().isEmpty())) {
            initLoader(socket);
        }
        return freezeFrameData;
    }

    /**
     * Hex arithmetic: "0A" parses to 10, is decremented to 9 and formatted as "09"; at "00"
     * nothing happens.
     */
    public void previousFrame() {
        String frameId = getFreezeFrameId();
        if (frameId.equals("00")) {
            return;
        }
        int currentFrameIndex = Integer.parseInt(frameId, 16);
        currentFrameIndex--;
        String previousFrameId = String.format("%02X", currentFrameIndex);
        initCurrentDataCommand(previousFrameId);
    }

    /**
     * Moving forward is allowed only while the current frame has trouble codes; for example "09"
     * becomes "0A".
     */
    public void nextFrame() {
        String frameId = getFreezeFrameId();
        if (!checkNextFrame()) {
            return;
        }
        int currentFrameIndex = Integer.parseInt(frameId, 16);
        currentFrameIndex++;
        String nexFrameId = String.format("%02X", currentFrameIndex);
        initCurrentDataCommand(nexFrameId);
    }

    /**
     * Seeds the id from the session's first ECU when none is set, and returns null when there is
     * no session or the session has no ECUs.
     */
    public String getEcuId() {
        if (ecuLiveData == null || ecuLiveData.getValue() == null) {
            if (Session.getInstance() != null && Session.getInstance().getEcuArray().length > 0) {
                ecuLiveData = new MutableLiveData<>(Session.getInstance().getEcuArray()[0].getId());
            } else {
                return null;
            }
        }

        return ecuLiveData.getValue();
    }

    /**
     * A new or different id is stored, and the current frame is then re-published so observers
     * refresh for the new ECU.
     */
    public void setEcuId(String ecuId) {
        if (ecuLiveData.getValue() == null || ecuLiveData.getValue().isEmpty() || !ecuLiveData.getValue().equals(ecuId)) {
            ecuLiveData.setValue(ecuId);
            initCurrentDataCommand(getFreezeFrameId());
        }
    }

    public boolean getShowProgress() {
        if (showProgress.getValue() == null) {
            return false;
        }
        return showProgress.getValue();
    }

    /**
     * Captures frameId before the asynchronous calls, so the later PID load targets the frame that
     * was current at start.
     */
    private void initLoader(ConnectionManager socket) {
        if (isStartLoading) {
            return;
        }
        startLoading();
        FreezeFrameData freezeFrameResultData = getCurrentFreezeFrameResultData();
        loadingFreezeFrameData = freezeFrameResultData;
        String frameId = freezeFrameResultData.getFrameId();
        loader = new FreezeFrameLoader(socket);
        loader.loadDtc(freezeFrameResultData.getFrameId(),
                error -> {
                    stopLoading();
                },
                () -> {
                    List<DTCModel> dtcList = new ArrayList<>();
                    FreezeTroubleCodeCommand troubleCodeCommand = null;
                    List<ObdCommand<?, ?>> dtcsResults = loader.getDtcCommandsResultList();
                    if (dtcsResults != null && !dtcsResults.isEmpty()) {
                        for (ObdCommand<?, ?> obdCommand : dtcsResults) {
                            // Only FreezeTroubleCodeCommand results supply codes; the last such
                            // command is kept for looking up each code's status.
                            if (obdCommand instanceof FreezeTroubleCodeCommand) {
                                FreezeTroubleCodeCommand command = (FreezeTroubleCodeCommand) obdCommand;
                                troubleCodeCommand = command;
                                dtcList.addAll(command.getTroublesList());
                            }
                        }
                    }

                    // With codes present, progress stays on until the supported-PID load completes
                    // or fails. The code list itself is stored without waiting for that load.
                    if (!dtcList.isEmpty()) {
                        loadAvailableFreezeFrameCommand(frameId,
                                new Action() {
                                    @Override
                                    public void run() {
                                        Map<String, List<ObdCommand<?, ?>>> availableCommands = loader.getFreezeFrameAvailableCommandList();
                                        for (Map.Entry<String, List<ObdCommand<?, ?>>> entry : availableCommands.entrySet()) {
                                            List<ObdCommand<?, ?>> commands = entry.getValue();
                                            if (commands != null) {
                                                addFreezeFrameAvailableCommands(entry.getKey(), commands);
                                            } else {
                                                addFreezeFrameAvailableCommands(entry.getKey(), null);
                                            }
                                        }

                                        stopLoading();
                                    }
                                });

                        List<DtcModel> dtcModelList = new ArrayList<>();
                        for (DTCModel dtcModel : dtcList) {
                            // troubleCodeCommand is non-null here because a non-empty dtcList can
                            // only come from at least one FreezeTroubleCodeCommand.
                            DtcModel model = new DtcModel(dtcModel.getEcuId(), dtcModel.getFormatted2ByteDtcCode(),
                                    dtcModel.getDescription(), "",
                                    troubleCodeCommand.getResultStatus(dtcModel.getEcuId()),
                                    DtcModel.DtcType.freezeFrame);
                            dtcModelList.add(model);
                        }
                        addFreezeFrameDtcs(dtcModelList);
                    } else {
                        // An empty list is still saved, so the frame enters the cache and
                        // getFreezeFrameData will not load it again.
                        addFreezeFrameDtcs(new ArrayList<>());
                        stopLoading();
                    }
                });
    }

    /**
     * Does nothing when no loader exists; otherwise any error ends the progress state, and success
     * runs onCompleteAction.
     */
    private void loadAvailableFreezeFrameCommand(String frameId, Action onCompleteAction) {
        if (loader == null) {
            return;
        }

        loader.loadSupportedPidsCommand(frameId, error -> {
                    stopLoading();
                },
                onCompleteAction);
    }

    /**
     * On first use, creates and selects frame "00", so the getters built on it have a frame to
     * read.
     */
    public FreezeFrameData getCurrentFreezeFrameResultData() {
        if (currentFreezeFrameData.getValue() == null) {
            initCurrentDataCommand(STATIC_FRAME_ID);
        }
        return currentFreezeFrameData.getValue();
    }

    /**
     * Three cases: the displayed frame already matches and is returned; a cached frame is
     * restored; otherwise a new empty FreezeFrameData for the key becomes current.
     */
    private FreezeFrameData getCurrentFreezeFrameResultDataByKey(String key) {
        if (currentFreezeFrameData.getValue() != null
                && currentFreezeFrameData.getValue().getFrameId().equals(key)) {
            return currentFreezeFrameData.getValue();
        } else if (freezeFrameMap.getValue() != null && freezeFrameMap.getValue().containsKey(key)) {
            FreezeFrameData data = freezeFrameMap.getValue().get(key);
            currentFreezeFrameData.setValue(data);
        } else {
            FreezeFrameData data = new FreezeFrameData(key);
            currentFreezeFrameData.setValue(data);
        }
        return currentFreezeFrameData.getValue();
    }

    /**
     * A frame with an id already in the map replaces the earlier entry.
     */
    private void saveFreezeFrameData(FreezeFrameData freezeFrameData) {
        Map<String, FreezeFrameData> map;
        if (freezeFrameMap.getValue() == null) {
            map = new HashMap<>();
        } else {
            map = freezeFrameMap.getValue();
        }
        map.put(freezeFrameData.getFrameId(), freezeFrameData);

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            freezeFrameMap.setValue(map);
        } else {
            freezeFrameMap.postValue(map);
        }
    }

    /**
     * Example: a load starts on "00" and the user moves to "01"; the codes are cached under "00"
     * but the displayed frame stays "01".
     */
    private void addFreezeFrameDtcs(List<DtcModel> dtcModelList) {
        FreezeFrameData freezeFrameData = loadingFreezeFrameData;
        freezeFrameData.setDtcList(dtcModelList);
        saveFreezeFrameData(freezeFrameData);
        if (!isCurrentFrame(freezeFrameData)) {
            return;
        }
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            currentFreezeFrameData.setValue(freezeFrameData);
        } else {
            currentFreezeFrameData.postValue(freezeFrameData);
        }
    }

    private FreezeFrameData addFreezeFrameAvailableCommands(String ecuId, List<ObdCommand<?, ?>> commands) {
        FreezeFrameData freezeFrameData = loadingFreezeFrameData;
        freezeFrameData.addAvailableCommandList(ecuId, commands);
        saveFreezeFrameData(freezeFrameData);
        if (!isCurrentFrame(freezeFrameData)) {
            return freezeFrameData;
        }
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            currentFreezeFrameData.setValue(freezeFrameData);
        } else {
            currentFreezeFrameData.postValue(freezeFrameData);
        }
        return freezeFrameData;
    }

    /**
     * A null current frame counts as a match, so the first results are always published.
     */
    private boolean isCurrentFrame(FreezeFrameData freezeFrameData) {
        FreezeFrameData current = currentFreezeFrameData.getValue();
        return current == null || current.getFrameId().equals(freezeFrameData.getFrameId());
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

    // A next frame is only reachable while the current one holds trouble codes
    private boolean checkNextFrame() {
        FreezeFrameData freezeFrameData = getCurrentFreezeFrameResultData();
        return freezeFrameData.getDtcList() != null && !freezeFrameData.getDtcList().isEmpty();
    }

    /**
     * Publishes again even when the id already matches the displayed frame, which lets setEcuId
     * force observers to refresh.
     */
    private void initCurrentDataCommand(String currentFrameId) {
        FreezeFrameData data = getCurrentFreezeFrameResultDataByKey(currentFrameId);

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            currentFreezeFrameData.setValue(data);
        } else {
            currentFreezeFrameData.postValue(data);
        }
    }
}
