/*
 * Converts between plain DtcModel lists and the TroublesInformationModel wrappers held in a
 * history model. Going out, each DtcModel is wrapped with null passed for the wrapper's first two
 * constructor arguments. Coming back, each wrapper's ECU id, code, subhead, description, status
 * and type are copied into a new DtcModel. Null or empty input gives an empty, non-null list.
 */
package com.obmeren.obd.model.troubles.parsers;

import com.obmeren.obd.model.troubles.dtchistory.model.DtcModel;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesHistoryModel;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesInformationModel;

import java.util.ArrayList;
import java.util.List;

public class TroublesHistoryParser {

    public static List<TroublesInformationModel> parsDtcToTroubleInformationModel(List<DtcModel> dtcList) {
        List<TroublesInformationModel> troublesList = new ArrayList<>();
        if (dtcList == null || dtcList.isEmpty()) return troublesList;
        for (DtcModel dtcModel : dtcList) {
            troublesList.add(new TroublesInformationModel(null, null, dtcModel));
        }
        return troublesList;
    }

    public static List<DtcModel> parsTroubleInformationModelToDtc(TroublesHistoryModel troublesHistoryModel) {
        List<DtcModel> dtcList = new ArrayList<>();
        if (troublesHistoryModel == null
                || troublesHistoryModel.getDtcInformationList() == null
                || troublesHistoryModel.getDtcInformationList().isEmpty()) return dtcList;
        // A null wrapper becomes a null element, because parsTroublesInformationModel returns null
        // for it, so the output size always equals the input size.
        for (TroublesInformationModel troublesInformationModel : troublesHistoryModel.getDtcInformationList()) {
            DtcModel dtcModel = parsTroublesInformationModel(troublesInformationModel);
            dtcList.add(dtcModel);
        }
        return dtcList;
    }

    /**
     * The getter values are passed straight into the new DtcModel without checks; only a null
     * wrapper is handled.
     */
    private static DtcModel parsTroublesInformationModel(TroublesInformationModel troublesInformationModel) {
        if (troublesInformationModel == null) return null;
        String dtcEcuTitle = troublesInformationModel.getEcuId();
        String dtcCode = troublesInformationModel.getCode();
        String dtcCodeDescription = troublesInformationModel.getSubhead();
        String dtcDescription = troublesInformationModel.getDescription();
        int dtcResultStatus = troublesInformationModel.getResultStatus();
        DtcModel.DtcType dtcType = troublesInformationModel.getType();
        return new DtcModel(dtcEcuTitle, dtcCode, dtcCodeDescription, dtcDescription, dtcResultStatus, dtcType);
    }
}
