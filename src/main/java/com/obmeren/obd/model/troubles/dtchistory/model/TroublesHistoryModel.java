/*
 * Represents one saved trouble-code scan for an auto profile: its id, the profile id, a timestamp
 * and the code readings taken at that time. Instances sort by timestamp. getTroublesCount turns
 * the readings into a display string by counting distinct negative-status codes per control unit.
 */
package com.obmeren.obd.model.troubles.dtchistory.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obmeren.obd.R;
import com.obmeren.obd.model.troubles.parsers.DtcInformationParser;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TroublesHistoryModel implements Comparable<TroublesHistoryModel> {
    private final String id;
    private final String idAutoProfile;
    private long date;
    private String message;
    /**
     * This list may be null, and both the count and toString handle that case.
     */
    private List<TroublesInformationModel> dtcInformationList;

    public TroublesHistoryModel(String id, String idAutoProfile, long date, List<TroublesInformationModel> dtcInformationList) {
        this.id = id;
        this.idAutoProfile = idAutoProfile;
        this.date = date;
        this.dtcInformationList = dtcInformationList;
    }

    /**
     * Counts distinct code and ECU pairs among the readings whose status equals
     * RESULT_STATUS_NEGATIVE, skipping readings with any other status. For example, A1 on E1 twice
     * and B2 on E1 once, all negative, give the keys A1_E1 and B2_E1, so the count is 2.
     */
    private int calculateTroublesCount(List<TroublesInformationModel> dtcInformationList) {
        int troublesCount = 0;
        if (dtcInformationList == null || dtcInformationList.isEmpty()) {
            return troublesCount;
        }
        Set<String> set = new LinkedHashSet<>();
        for (TroublesInformationModel dtcInformation : dtcInformationList) {
            if (dtcInformation.getResultStatus() == DtcInformationParser.DtcResultStatus.RESULT_STATUS_NEGATIVE.getResultStatus()) {
                // Joining the code and the ECU id means the same code reported by two control
                // units counts twice, while repeats from one unit count once.
                String key = dtcInformation.getCode() + "_" + dtcInformation.getEcuId();
                int frequency = Collections.frequency(set, key);
                if (frequency == 0) {
                    set.add(key);
                }
            }
        }
        troublesCount = set.size();
        return troublesCount;
    }

    @Override
    public int compareTo(@NonNull TroublesHistoryModel dtc) {
        // Sorts in ascending timestamp order, and Long.compare avoids the overflow that
        // subtracting the two values could hit.
        return Long.compare(date, dtc.date);
    }

    public long getDate() {
        return date;
    }

    public List<TroublesInformationModel> getDtcInformationList() {
        return dtcInformationList;
    }

    public String getId() {
        return id;
    }

    public String getIdAutoProfile() {
        return idAutoProfile;
    }

    /**
     * Returns the no-codes string when the count is 0. Otherwise it returns the quantity string,
     * passing the count both to choose the plural form and as the format argument.
     */
    public String getTroublesCount(Context context) {
        int troublesCount = calculateTroublesCount(this.dtcInformationList);
        if (troublesCount == 0) {
            return context.getString(R.string.no_trouble_codes_result);
        }
        return context.getResources().getQuantityString(R.plurals.dct_number, troublesCount, troublesCount);
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDtcInformationList(List<TroublesInformationModel> dtcInformationList) {
        this.dtcInformationList = dtcInformationList;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @NonNull
    @Override
    public String toString() {
        // Builds a debug form with the header fields first and then each reading on its own
        // tab-indented line.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("\t");
        sb.append("id ");
        sb.append(id);
        sb.append(", idAutoProfile ");
        sb.append(idAutoProfile);
        sb.append(", date ");
        sb.append(date);
        if (dtcInformationList != null) {
            for (TroublesInformationModel dtcInformation : dtcInformationList) {
                sb.append("\n");
                sb.append("\t");
                sb.append(dtcInformation.toString());
            }
        }
        sb.append("\t");
        sb.append("]");
        return sb.toString();
    }
}
