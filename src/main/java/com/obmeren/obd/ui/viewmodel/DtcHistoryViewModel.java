/*
 * Holds the trouble-code history for one vehicle profile and splits the codes of a chosen date
 * into LiveData lists for the UI. loadTroublesHistory fills a static history holder from a
 * DBController callback. setCurrentDate picks a date, and initDtcModel then parses the matching
 * history entry and routes each code into the default or custom list by its type. The history
 * holder and the current date are static, so every instance of this ViewModel shares them, while
 * the three code lists belong to one instance.
 */
package com.obmeren.obd.ui.viewmodel;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.obmeren.obd.data.database.DBController;
import com.obmeren.obd.model.troubles.dtchistory.model.DtcModel;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesHistoryModel;
import com.obmeren.obd.model.troubles.parsers.TroublesHistoryParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DtcHistoryViewModel extends AndroidViewModel implements LifecycleObserver {

    /**
     * Gets headline, pending and permanent codes from initDtcModel, merged without duplicates by
     * addDefaultCodeDtc.
     */
    private final MutableLiveData<List<DtcModel>> defaultCodeDtc = new MutableLiveData<>();

    private final MutableLiveData<List<DtcModel>> defaultCustomCodeDtc = new MutableLiveData<>();

    /**
     * Filled only by addExtendedCodeDtcMap; initDtcModel never routes any code here.
     */
    private final MutableLiveData<List<DtcModel>> extendedCodeDtcMap = new MutableLiveData<>();

    /**
     * Static and shared by all instances and by the static getter until onDestroy swaps in a fresh
     * holder.
     */
    private static MutableLiveData<List<TroublesHistoryModel>> troublesHistoryList = new MutableLiveData<>();

    /**
     * The date of the history entry that initDtcModel expands; zero means no date is chosen, and
     * initDtcModel then does nothing.
     */
    private static long currentDate = 0;


    public static long getCurrentDate() {
        return currentDate;
    }

    public static MutableLiveData<List<TroublesHistoryModel>> getTroublesHistoryListLiveData() {
        return troublesHistoryList;
    }

    public DtcHistoryViewModel(@NonNull Application application) {
        super(application);
    }

    public static void resetCurrentDate() {
        currentDate = 0;
    }

    public static void setCurrentDate(long value) {
        currentDate = value;
    }


    /**
     * add dtc to defaultCodeDtc.
     * dtcList clear old Dtc from defaultCodeDtc if the list contains them
     *
     * @param dtcList list of dtc
     */
    public void addDefaultCodeDtc(@NonNull List<DtcModel> dtcList) {
        // The merge keeps the new codes first and appends the stored codes that are not already
        // equal to one of them; for stored [A, B] and new [B, C], the result is [B, C, A].
        Set<DtcModel> hashSetDtcMode = new LinkedHashSet<>(dtcList);
        if (defaultCodeDtc != null && defaultCodeDtc.getValue() != null && !defaultCodeDtc.getValue().isEmpty()) {
            hashSetDtcMode.addAll(defaultCodeDtc.getValue());
            // Writes the merged result back into the caller's list, so the list passed in is
            // changed and becomes the stored value.
            dtcList.clear();
            dtcList.addAll(hashSetDtcMode);
        }
        // LiveData.setValue must run on the main thread, so this method and its two siblings can
        // only be called from there.
        defaultCodeDtc.setValue(dtcList);
    }

    /**
     * add dtc to defaultCustomCodeDtc.
     * dtcList clear old Dtc from defaultCustomCodeDtc if the list contains them
     *
     * @param dtcList list of dtc
     */
    public void addDefaultCustomCodeDtc(@NonNull List<DtcModel> dtcList) {
        Set<DtcModel> hashSetDtcMode = new LinkedHashSet<>(dtcList);
        if (defaultCustomCodeDtc != null && defaultCustomCodeDtc.getValue() != null && !defaultCustomCodeDtc.getValue().isEmpty()) {
            hashSetDtcMode.addAll(defaultCustomCodeDtc.getValue());
            dtcList.clear();
            dtcList.addAll(hashSetDtcMode);
        }
        defaultCustomCodeDtc.setValue(dtcList);
    }

    /**
     * add dtc to extendedCodeDtcMap.
     * dtcList clear old Dtc from extendedCodeDtcMap if the list contains them
     *
     * @param dtcList list of dtc
     */
    @MainThread
    public void addExtendedCodeDtcMap(@NonNull List<DtcModel> dtcList) {
        Set<DtcModel> hashSetDtcMode = new LinkedHashSet<>(dtcList);
        if (extendedCodeDtcMap != null && extendedCodeDtcMap.getValue() != null && !extendedCodeDtcMap.getValue().isEmpty()) {
            hashSetDtcMode.addAll(extendedCodeDtcMap.getValue());
            dtcList.clear();
            dtcList.addAll(hashSetDtcMode);
        }
        extendedCodeDtcMap.setValue(dtcList);
    }

    /**
     * Returns a new empty list when nothing is stored yet; otherwise it returns the stored list
     * itself, which the add methods later modify in place.
     */
    public List<DtcModel> getDefaultCodeDtc() {
        if (defaultCodeDtc != null && defaultCodeDtc.getValue() == null) {
            return new ArrayList<>();
        }
        return defaultCodeDtc.getValue();
    }

    public List<DtcModel> getDefaultCustomCodeDtc() {
        if (defaultCustomCodeDtc != null && defaultCustomCodeDtc.getValue() == null) {
            return new ArrayList<>();
        }
        return defaultCustomCodeDtc.getValue();
    }

    public List<DtcModel> getExtendedCodeDtcMap() {
        if (extendedCodeDtcMap != null && extendedCodeDtcMap.getValue() == null) {
            return new ArrayList<>();
        }
        return extendedCodeDtcMap.getValue();
    }

    public List<TroublesHistoryModel> getTroublesHistoryList() {
        // Unlike the code-list getters, this returns null rather than an empty list until a load
        // has finished.
        return (troublesHistoryList != null && troublesHistoryList.getValue() != null) ? troublesHistoryList.getValue() : null;
    }

    public void initDtcModel() {
        // Both a finished load and a chosen date are needed; otherwise this returns early and the
        // code lists stay unchanged.
        if (troublesHistoryList == null || troublesHistoryList.getValue() == null) {
            return;
        }
        if (currentDate == 0) {
            return;
        }
        for (TroublesHistoryModel t : troublesHistoryList.getValue()) {
            if (t.getDate() == currentDate) {
                List<DtcModel> dtcModels = TroublesHistoryParser.parsTroubleInformationModelToDtc(t);

                for (DtcModel dtcModel : dtcModels) {
                    // The add methods take a list and modify it, so each code is wrapped in its
                    // own one-element list.
                    List<DtcModel> dtcList = new ArrayList<>(1);
                    dtcList.add(dtcModel);
                    // Any type without a case here is skipped; calling this again adds no
                    // duplicates, because each add call drops codes equal to stored ones.
                    switch (dtcModel.getType()) {
                        case headline:
                        case pending:
                        case permanent:
                            addDefaultCodeDtc(dtcList);
                            break;
                        case other:
                            addDefaultCustomCodeDtc(dtcList);
                            break;
                    }
                }
            }
        }
    }

    public boolean isLoadedTroublesHistory() {
        return troublesHistoryList != null && troublesHistoryList.getValue() != null;
    }

    public void loadTroublesHistory(String idAP, DBController<TroublesHistoryModel> dbControllerTroublesHistoryService) {
        DBController.CallBackListener resBack = new DBController.CallBackListener<List<TroublesHistoryModel>>() {
            @Override
            public void callBack(List<TroublesHistoryModel> values) {
                // A null or empty result is stored as an empty list, so isLoadedTroublesHistory
                // reports true even when the profile has no history.
                if (values == null || values.isEmpty()) {
                    if (troublesHistoryList != null) {
                        troublesHistoryList.setValue(new ArrayList<>(0));
                    }
                } else {
                    // setValue here requires that the DBController delivers this callback on the
                    // main thread.
                    troublesHistoryList.setValue(values);
                }
            }
        };
        Bundle args = new Bundle();
        // The query is keyed by the profile id under this bundle key; the fetched list replaces
        // the shared history as a whole.
        args.putString("ID_AUTO_PROFILE_ARG", idAP);
        dbControllerTroublesHistoryService.getObjectList(1, args, resBack);

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        // Swaps in a new holder instead of clearing the old one, so isLoadedTroublesHistory turns
        // false and observers stay attached to the old holder.
        troublesHistoryList = new MutableLiveData<>();
    }

    public void setObserverForeverOnTroublesHistory(@NonNull LifecycleOwner owner, @NonNull Observer<? super List<TroublesHistoryModel>> observer) {
        // The observer is only registered on the main thread, because LiveData.observe requires
        // it; a call from any other thread is silently ignored.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            troublesHistoryList.observe(owner, observer);
        }
    }
}
