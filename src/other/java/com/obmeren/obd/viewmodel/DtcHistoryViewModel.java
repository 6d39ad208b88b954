/*
 * Keeps the trouble-code history for a vehicle profile and sorts the codes of one chosen date into
 * lists for display. loadTroublesHistory asks a DBController for the history records and publishes
 * them in a static LiveData. Once setCurrentDate has chosen a date, initDtcModel parses the
 * matching records into DtcModel items and merges each into the default or the custom list by
 * type. The history and the chosen date are static and shared by all instances. ON_DESTROY
 * replaces the history LiveData, and resetCurrentDate sets the date back to zero.
 */
package com.obmeren.obd.viewmodel;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.obmeren.obd.database.DBController;
import com.obmeren.obd.model.troubles.dtchistory.model.DtcModel;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesHistoryModel;
import com.obmeren.obd.model.troubles.parsers.TroublesHistoryParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class DtcHistoryViewModel extends AndroidViewModel implements LifecycleObserver {

    /**
     * A null value means the history is not loaded yet; an empty list means it loaded with no
     * records, and isLoadedTroublesHistory tells the two apart.
     */
    private static MutableLiveData<List<TroublesHistoryModel>> troublesHistoryList = new MutableLiveData<>();
    private final MutableLiveData<List<DtcModel>> defaultCodeDtc;
    private final MutableLiveData<List<DtcModel>> defaultCustomCodeDtc;
    /**
     * Filled only through addExtendedCodeDtcMap; initDtcModel never routes a code here.
     */
    private final MutableLiveData<List<DtcModel>> extendedCodeDtcMap;
    /**
     * Zero means no date is chosen, and initDtcModel does nothing while it is zero.
     */
    private static long currentDate = 0;

    public DtcHistoryViewModel(Application application) {
        super(application);
        defaultCodeDtc = new MutableLiveData<>();
        defaultCustomCodeDtc = new MutableLiveData<>();
        extendedCodeDtcMap = new MutableLiveData<>();
    }


    /**
     * Runs only if this object was added as an observer of some lifecycle. The fresh LiveData
     * drops the loaded history, and observers still attached to the old one get no further
     * updates.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        troublesHistoryList = new MutableLiveData<>();
    }

    public void addDefaultCodeDtc(List<DtcModel> dtcModelList) {
        // Merges new codes with the stored ones: new items come first in their own order, then
        // each stored item not equal to any of them. For stored [A, B] and new [B, C], the set
        // yields [B, C, A]. The argument list is rewritten and becomes the stored value itself, so
        // it must be non-null and modifiable. Duplicates are judged by DtcModel equals and
        // hashCode.
        LinkedHashSet<DtcModel> dtcModelLinkedHashSet = new LinkedHashSet<>(dtcModelList);

        if (this.defaultCodeDtc != null && this.defaultCodeDtc.getValue() != null && !this.defaultCodeDtc.getValue().isEmpty()) {
            dtcModelLinkedHashSet.addAll(this.defaultCodeDtc.getValue());

            dtcModelList.clear();
            dtcModelList.addAll(dtcModelLinkedHashSet);
        }
        this.defaultCodeDtc.setValue(dtcModelList);
    }

    /**
     * Same merge as addDefaultCodeDtc, applied to the custom code list.
     */
    public void addDefaultCustomCodeDtc(List<DtcModel> dtcModelList) {
        LinkedHashSet<DtcModel> dtcModelLinkedHashSet = new LinkedHashSet<>(dtcModelList);

        if (this.defaultCustomCodeDtc != null && this.defaultCustomCodeDtc.getValue() != null && !this.defaultCustomCodeDtc.getValue().isEmpty()) {
            dtcModelLinkedHashSet.addAll(this.defaultCustomCodeDtc.getValue());

            dtcModelList.clear();
            dtcModelList.addAll(dtcModelLinkedHashSet);
        }
        this.defaultCustomCodeDtc.setValue(dtcModelList);
    }

    /**
     * Same merge as addDefaultCodeDtc, applied to the extended code list.
     */
    public void addExtendedCodeDtcMap(List<DtcModel> dtcModelList) {
        LinkedHashSet<DtcModel> dtcModelLinkedHashSet = new LinkedHashSet<>(dtcModelList);

        if (this.extendedCodeDtcMap != null && this.extendedCodeDtcMap.getValue() != null && !this.extendedCodeDtcMap.getValue().isEmpty()) {
            dtcModelLinkedHashSet.addAll(this.extendedCodeDtcMap.getValue());

            dtcModelList.clear();
            dtcModelList.addAll(dtcModelLinkedHashSet);
        }
        this.extendedCodeDtcMap.setValue(dtcModelList);
    }

    public List<DtcModel> getDefaultCodeDtc() {
        // The fallback empty list is not stored, so adding to it leaves the ViewModel unchanged.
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

    public boolean isLoadedTroublesHistory() {
        return troublesHistoryList != null && troublesHistoryList.getValue() != null;
    }

    public List<TroublesHistoryModel> getTroublesHistoryList() {
        if (troublesHistoryList != null && troublesHistoryList.getValue() != null) {
            return troublesHistoryList.getValue();
        }
        return null;
    }

    public static MutableLiveData<List<TroublesHistoryModel>> getTroublesHistoryListLiveData() {
        return troublesHistoryList;
    }

    public void setObserverForeverOnTroublesHistory(LifecycleOwner lifecycleOwner, Observer<? super List<TroublesHistoryModel>> observer) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            troublesHistoryList.observe(lifecycleOwner, observer);
        }
    }

    public void loadTroublesHistory(String autoProfileID,
                                    DBController<TroublesHistoryModel> troublesHistoryModelViewDB
    ) {

        DBController.CallBackListener callBackListener = new DBController.CallBackListener<List<TroublesHistoryModel>>() {
            @Override
            public void callBack(List<TroublesHistoryModel> data) {
                // A null or empty result is stored as an empty list, so isLoadedTroublesHistory
                // reports true once the load finishes. Since setValue is used, the callback must
                // arrive on the main thread.
                if (data != null && !data.isEmpty()) {
                    troublesHistoryList.setValue(data);
                } else if (troublesHistoryList != null) {
                    troublesHistoryList.setValue(new ArrayList<>(0));
                }
            }
        };

        Bundle argument = new Bundle();
        argument.putString("ID_AUTO_PROFILE_ARG", autoProfileID);
        troublesHistoryModelViewDB.getObjectList(1, argument, callBackListener);
    }

    public void initDtcModel() {
        if (troublesHistoryList != null && troublesHistoryList.getValue() != null) {

            if (DtcHistoryViewModel.currentDate != 0) {

                DtcModel currentDtckModel;
                for (TroublesHistoryModel troubleInformation : troublesHistoryList.getValue()) {

                    // Only records whose date matches the chosen date exactly are parsed.
                    if (troubleInformation.getDate() == DtcHistoryViewModel.currentDate) {

                        List<DtcModel> dtcModelList = TroublesHistoryParser.parsTroubleInformationModelToDtc(troubleInformation);

                        for (DtcModel dtcModel : dtcModelList) {

                            currentDtckModel = dtcModel;

                            // Each code goes in alone, so the add methods' merge drops codes
                            // already stored, and repeated calls do not pile up equal entries.
                            List<DtcModel> codesList = new ArrayList<>(1);
                            codesList.add(dtcModel);

                            // Permanent, pending and headline codes go to the default list, and
                            // other codes go to the custom list. Any remaining type is skipped,
                            // since the switch has no default.
                            switch (currentDtckModel.getType()) {

                                case permanent:
                                case pending:
                                case headline:
                                    addDefaultCodeDtc(codesList);
                                    break;

                                case other:
                                    addDefaultCustomCodeDtc(codesList);
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Static, so the chosen date applies to every instance; set it before calling initDtcModel.
     */
    public static void setCurrentDate(long date){
        DtcHistoryViewModel.currentDate = date;
    }

    public static long getCurrentDate(){
        return DtcHistoryViewModel.currentDate;
    }

    public static void resetCurrentDate() {
        DtcHistoryViewModel.currentDate = 0;
    }
}
