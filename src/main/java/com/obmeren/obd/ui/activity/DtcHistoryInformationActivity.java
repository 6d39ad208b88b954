/*
 * Shows the trouble codes saved for the history date held in DtcHistoryViewModel, grouped into
 * cards. onCreate asks the view model to prepare its models and groups the standard codes first by
 * ECU id, then by type, adding one card per type. Custom codes are added as a single "other"
 * group. Finally it keeps only the ECU ids that are not in the current session's ECU array, adds a
 * title for them and runs the type grouping again over that subset. No OBD commands run here, and
 * connection changes, history reset and the options menu do nothing.
 */
package com.obmeren.obd.ui.activity;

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
import com.obmeren.obd.ui.viewmodel.DtcHistoryViewModel;
import com.obmeren.obd.util.format.DateFormatterKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DtcHistoryInformationActivity extends DtcActivity {

    private static final String TAG = DtcHistoryInformationActivity.class.getCanonicalName();

    @Override
    public void updateUiByConnectionStatus(StateConnection connectionState) {

    }

    /**
     * Adds one card per type entry, keyed by a holder string that names the matching title.
     * Standard types get "TAG_TITLE_*INDEX*" plus the type name, while "other" gets
     * "TAG_TITLE_other".
     */
    private void addCard(String ecu, Map<DtcModel.DtcType, List<DtcModel>> dtcModelList) {
        for (Map.Entry<DtcModel.DtcType, List<DtcModel>> entry : dtcModelList.entrySet()) {
            DtcModel.DtcType type = entry.getKey();
            List<DtcModel> dtcModels = entry.getValue();


            String holder = "TAG_TITLE_".concat("*INDEX*");
            switch (type) {
                case general:
                    holder = holder.concat("general");
                    break;
                case headline:
                    holder = holder.concat("headline");
                    break;
                case pending:
                    holder = holder.concat("pending");
                    break;
                case permanent:
                    holder = holder.concat("permanent");
                    break;
                case other:
                    holder = "TAG_TITLE_".concat("other");
                    break;
                default:
                    holder = "";
                    break;
            }

            List<DtcInformation> dtcInformations;
            if (type != DtcModel.DtcType.other) {
                // A null or empty ECU id ends the whole method, so any remaining entries of the
                // map are skipped as well. onCreate passes null only with a map that holds just
                // the other type, which never reaches this check.
                if (ecu == null || ecu.isEmpty()) {
                    return;
                }
                dtcInformations = DtcInformationParser.parsDefaultDtc(dtcModels, this, false);
                addDefaultCodeDtcInformation(holder, mAdapterDtcInformation, ecu, dtcInformations);
            } else {
                dtcInformations = DtcInformationParser.parsCustomCodeDtc(this, dtcModels, false);
                addDefaultCustomCodeDtcInformation(holder, mAdapterDtcInformation, dtcInformations);
            }
        }
    }

    /**
     * Builds an Ecu for each extended id in the map's iteration order and passes them, with the
     * session's ECU count, to initTitleByEcu. The resulting titles are filed under the "other"
     * holder.
     */
    private void addTitleForExtendedEcu(Map<String, List<DtcModel>> ecuDtcModelListMap) {
        Ecu[] sessionEcuArray = Session.getInstance().getEcuArray();
        Ecu[] extendEcuArray = new Ecu[ecuDtcModelListMap.size()];
        int index = 0;
        for (String key : ecuDtcModelListMap.keySet()) {
            extendEcuArray[index++] = new Ecu(key);
        }

        List<BaseCategoryModel> titleDtcCategoryList = initTitleByEcu(extendEcuArray, sessionEcuArray.length);

        String holder = "TAG_TITLE_".concat("other");
        mAdapterDtcInformation.addTitleItem(titleDtcCategoryList, holder);
    }

    private Map<String, List<DtcModel>> getExtendedDtc(Map<String, List<DtcModel>> ecuDtcModelListMap) {
        // Works on a copy, so the caller's map is left unchanged. Every id present in the
        // session's ECU array is dropped.
        Map<String, List<DtcModel>> extendDtcMap = new HashMap<>(ecuDtcModelListMap);

        Ecu[] sessionEcuArray = Session.getInstance().getEcuArray();
        for (Ecu ecu : sessionEcuArray) {
            extendDtcMap.remove(ecu.getId());
        }

        return extendDtcMap;
    }

    /**
     * Groups codes by ECU id, skipping the other type, which onCreate handles separately. For
     * example, codes P1 and P2 on ECU E1 and C1 on E2 give {E1: [P1, P2], E2: [C1]}.
     */
    private Map<String, List<DtcModel>> sortDtcModelByEcuId(List<DtcModel> dtcModelList) {
        Map<String, List<DtcModel>> ecuDtcModelListMap = new HashMap<>();
        for (DtcModel dtcModel : dtcModelList) {

            if (dtcModel.getType().equals(DtcModel.DtcType.other)) {
                continue;
            }

            String ecu = dtcModel.getEcuId();

            List<DtcModel> ecuDtcModelList = new ArrayList<>();
            if (ecuDtcModelListMap.containsKey(ecu)) {
                ecuDtcModelList = ecuDtcModelListMap.get(ecu);
            }
            ecuDtcModelList.add(dtcModel);

            ecuDtcModelListMap.put(ecu, ecuDtcModelList);
        }

        return ecuDtcModelListMap;
    }

    private void sortDtcModelByType(Map<String, List<DtcModel>> ecuDtcModelListMap) {
        Map<DtcModel.DtcType, List<DtcModel>> modelListMap = new HashMap<>();
        for (Map.Entry<String, List<DtcModel>> entry : ecuDtcModelListMap.entrySet()) {
            String key = entry.getKey();
            List<DtcModel> dtcModelList = entry.getValue();

            // One map is reused for every ECU. It is cleared at the start of each iteration and
            // consumed by addCard before the next one, so types never carry over between ECUs.
            // HashMap order decides which ECU and type come first.
            modelListMap.clear();
            if (dtcModelList != null && !dtcModelList.isEmpty()) {
                for (DtcModel dtcModel : dtcModelList) {
                    DtcModel.DtcType type = dtcModel.getType();
                    List<DtcModel> list = new ArrayList<>();
                    if (modelListMap.containsKey(type)) {
                        list = modelListMap.get(type);
                    }

                    list.add(dtcModel);

                    modelListMap.put(type, list);
                }
            }
            addCard(key, modelListMap);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dtc_history_information;
    }

    @Override
    public List<UiObdCommandWrapper> getDTCCommandList() {
        return null;
    }

    @Override
    protected void resetHistoryDate() {

    }

    @Override
    public String getActivityTitle() {
        return DateFormatterKt.formatDateTime(DtcHistoryViewModel.getCurrentDate());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initDtcModel has to run before the getters below read the saved codes.
        dtcHistoryViewModel.initDtcModel();
        List<DtcModel> dtcModelList = dtcHistoryViewModel.getDefaultCodeDtc();

        Map<String, List<DtcModel>> ecuDtcModelListMap = sortDtcModelByEcuId(dtcModelList);
        sortDtcModelByType(ecuDtcModelListMap);
        // The grouped map holds its own lists, so clearing the source list leaves the grouping
        // intact.
        dtcModelList.clear();

        List<DtcModel> dtcCustomModelList = dtcHistoryViewModel.getDefaultCustomCodeDtc();
        Map<DtcModel.DtcType, List<DtcModel>> dtcModelTypeMap = new HashMap<>();
        dtcModelTypeMap.put(DtcModel.DtcType.other, dtcCustomModelList);
        addCard(null, dtcModelTypeMap);

        ecuDtcModelListMap = getExtendedDtc(ecuDtcModelListMap);

        addTitleForExtendedEcu(ecuDtcModelListMap);
        sortDtcModelByType(ecuDtcModelListMap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
