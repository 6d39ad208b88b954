/*
 * Shows the trouble codes stored for the history date picked in DtcHistoryActivity, read back
 * through DtcHistoryViewModel's static current date, without querying the vehicle. It has no live
 * command list and no menu, and it ignores connection changes. onCreate asks the view model for
 * the stored standard and custom codes. Standard codes are grouped by ECU id and then by type, and
 * each group becomes a card; custom codes become one card under the "other" title. Groups whose
 * ECU id is absent from the current Session's ECU array also get title items of their own, and
 * their cards are added again through the same grouping path.
 */
package com.obmeren.obd.activity;

import android.os.Bundle;
import android.view.Menu;

import com.obmeren.obd.R;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.model.troubles.dtchistory.model.DtcModel;
import com.obmeren.obd.model.troubles.dtcinformarion.DtcInformation;
import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;
import com.obmeren.obd.model.troubles.parsers.DtcInformationParser;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.service.UiObdCommandWrapper;
import com.obmeren.obd.util.format.DateFormatterKt;
import com.obmeren.obd.viewmodel.DtcHistoryViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DtcHistoryInformationActivity extends DtcActivity {

    private static final String TAG = DtcHistoryInformationActivity.class.getCanonicalName();

    @Override
    public String getActivityTitle() {
        return DateFormatterKt.formatDateTime(DtcHistoryViewModel.getCurrentDate());
    }

    @Override
    public List<UiObdCommandWrapper> getDTCCommandList() {
        return null;
    }

    @Override
    public void updateUiByConnectionStatus(StateConnection connectionState) {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dtc_history_information;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initDtcModel runs before the getters below, so they read the models for the current
        // date.
        dtcHistoryViewModel.initDtcModel();

        List<DtcModel> dtcModelDefault = dtcHistoryViewModel.getDefaultCodeDtc();
        Map<String, List<DtcModel>> dtcModelDefaultSortByEcu = sortDtcModelByEcuId(dtcModelDefault);
        sortDtcModelByType(dtcModelDefaultSortByEcu);
        // The grouped map holds its own lists, built in sortDtcModelByEcuId, so clearing the
        // source list leaves the groups intact.
        dtcModelDefault.clear();

        List<DtcModel> dtcModelCustom = dtcHistoryViewModel.getDefaultCustomCodeDtc();
        // Custom codes are not split by ECU. They all go into one entry of type other, so addCard
        // takes its custom branch, where a null ECU id is allowed.
        Map<DtcModel.DtcType, List<DtcModel>> dtcCustomSortByType = new HashMap<>();
        dtcCustomSortByType.put(DtcModel.DtcType.other, dtcModelCustom);
        addCard(null, dtcCustomSortByType);

        Map<String, List<DtcModel>> extendedDtcModelDefault = getExtendedDtc(dtcModelDefaultSortByEcu);
        addTitleForExtendedEcu(extendedDtcModelDefault);
        sortDtcModelByType(extendedDtcModelDefault);
    }

    /**
     * Copies the by-ECU map and removes every ECU id the current session knows; what remains are
     * ECUs found only in the stored codes. For example, session ECUs A and B with stored groups A,
     * B and C leave only C. The copy shares the same lists as the input map.
     */
    private Map<String, List<DtcModel>> getExtendedDtc(Map<String, List<DtcModel>> dtcModelDefaultSortByEcu){
        Map<String, List<DtcModel>> extendedDtc = new HashMap<>(dtcModelDefaultSortByEcu);
        Ecu[] ecuArray = Session.getInstance().getEcuArray();
        for (Ecu ecu : ecuArray) {
            extendedDtc.remove(ecu.getId());
        }
        return extendedDtc;
    }

    /**
     * Groups the standard codes by ECU id and skips type other, which the custom-code path
     * handles. Models (A, general), (A, pending) and (B, general) give A with two models and B
     * with one. Group order follows HashMap and is not fixed.
     */
    private Map<String, List<DtcModel>> sortDtcModelByEcuId(List<DtcModel> dtcModelList){
        Map<String, List<DtcModel>> modelsSortedByEcu = new HashMap<>();
        for (DtcModel item : dtcModelList) {
            if (item.getType().equals(DtcModel.DtcType.other)) {
                continue;
            }
            final String ecuId = item.getEcuId();
            List<DtcModel> listModel = new ArrayList<>();
            if (modelsSortedByEcu.containsKey(ecuId)){
                listModel = modelsSortedByEcu.get(ecuId);
            }
            listModel.add(item);
            modelsSortedByEcu.put(ecuId, listModel);
        }
        return modelsSortedByEcu;
    }

    private void sortDtcModelByType(Map<String, List<DtcModel>> modelsSortedByEcu){
        // One map is reused across ECUs and cleared at the start of each, while each type gets a
        // fresh list. A card built for one ECU therefore doesn't pick up another ECU's codes.
        Map<DtcModel.DtcType, List<DtcModel>> sortedItems = new HashMap<>();
        for (Map.Entry<String, List<DtcModel>> item : modelsSortedByEcu.entrySet()) {
            String ecuId = item.getKey();
            List<DtcModel> dtcList = item.getValue();

            sortedItems.clear();
            // A null or empty group leaves the map empty, so addCard adds nothing for that ECU.
            if (dtcList != null && !dtcList.isEmpty()){
                for (DtcModel dtcModel : dtcList) {
                    DtcModel.DtcType dtcType = dtcModel.getType();
                    List<DtcModel> listModel = new ArrayList<>();
                    if (sortedItems.containsKey(dtcType)){
                        listModel = sortedItems.get(dtcType);
                    }
                    listModel.add(dtcModel);
                    sortedItems.put(dtcType, listModel);
                }
            }
            addCard(ecuId, sortedItems);
        }
    }

    private void addTitleForExtendedEcu(Map<String, List<DtcModel>> extendedDtcModelDefault){
        Ecu[] ecuArray = Session.getInstance().getEcuArray();
        // Wraps each leftover ECU id in a new Ecu, in the key set's iteration order, and builds
        // their titles with initTitleByEcu, passing the session's ECU count as the second
        // argument. The titles are inserted at the title tagged for other, the same tag the
        // custom-code card uses.
        Ecu[] extendedEcuArray = new Ecu[extendedDtcModelDefault.size()];
        int index = 0;
        for (String ecuId : extendedDtcModelDefault.keySet()) {
            extendedEcuArray[index++] = new Ecu(ecuId);
        }

        List <BaseCategoryModel> exCList = initTitleByEcu(extendedEcuArray, ecuArray.length);
        mAdapterDtcInformation.addTitleItem(exCList, "TAG_TITLE_" + "other");
    }

    private void addCard(String ecuId, Map<DtcModel.DtcType, List<DtcModel>> dtcSortByType){
        for (Map.Entry<DtcModel.DtcType, List<DtcModel>> stringDtcListEntry : dtcSortByType.entrySet()) {
            DtcModel.DtcType dtcType = stringDtcListEntry.getKey();
            List<DtcModel> dtcList = stringDtcListEntry.getValue();

            // Cards of a concrete ECU carry an index placeholder in their tag
            String indexTitleTag = "TAG_TITLE_" + "*INDEX*";
            String titleTag;
            switch (dtcType){
                case headline:
                    titleTag = indexTitleTag + "headline";
                    break;
                case general:
                    titleTag = indexTitleTag + "general";
                    break;
                case pending:
                    titleTag = indexTitleTag + "pending";
                    break;
                case permanent:
                    titleTag = indexTitleTag + "permanent";
                    break;
                case other:
                    titleTag = "TAG_TITLE_" + "other";
                    break;
                // Any type not listed above gets an empty tag.
                default:
                    titleTag = "";
                    break;
            }
            if (dtcType != DtcModel.DtcType.other){
                // A missing ECU id ends the whole method, so the remaining type entries of this
                // map are not added either.
                if (ecuId == null || ecuId.isEmpty()){
                    return;
                }
                // Standard codes are parsed without the rewarded extra and added under their ECU
                // id; custom codes go through the custom parser with no ECU.
                List<DtcInformation> dtcInformationList = DtcInformationParser.parsDefaultDtc(dtcList, this, false);
                addDefaultCodeDtcInformation(titleTag, mAdapterDtcInformation, ecuId, dtcInformationList);
            }else {
                List<DtcInformation> dtcInformationList = DtcInformationParser.parsCustomCodeDtc(this, dtcList, false);
                addDefaultCustomCodeDtcInformation(titleTag, mAdapterDtcInformation, dtcInformationList);
            }
        }
    }

    @Override
    protected void resetHistoryDate() {

    }
}
