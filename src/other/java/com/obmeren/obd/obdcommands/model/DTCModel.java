/*
 * Holds one trouble code read from an ECU with its status byte, decoded status list and
 * description, compared by value over all six fields. Only the description can change after
 * construction.
 */
package com.obmeren.obd.obdcommands.model;

import java.util.List;

public class DTCModel {
    private String ecuId;
    private int dtcCode;
    private String formatted2ByteDtcCode;
    private int dtcStatusByte;
    /**
     * Kept as the reference passed to the constructor, so later changes the caller makes to that
     * list show here and change equals and hashCode results.
     */
    private List<TroubleStatus> dtcStatusList;
    private String description;

    public DTCModel(String ecuId, int dtcCode, String formatted2ByteDtcCode, int dtcStatusByte, List<TroubleStatus> dtcStatusList, String description) {
        this.ecuId = ecuId;
        this.dtcCode = dtcCode;
        this.formatted2ByteDtcCode = formatted2ByteDtcCode;
        this.dtcStatusByte = dtcStatusByte;
        this.dtcStatusList = dtcStatusList;
        this.description = description;
    }

    public List<TroubleStatus> getDtcStatusList() {
        return dtcStatusList;
    }

    public String getEcuId() {
        return ecuId;
    }

    public int getDtcCode() {
        return dtcCode;
    }

    public String getFormatted2ByteDtcCode() {
        return formatted2ByteDtcCode;
    }

    public int getDtcStatusByte() {
        return dtcStatusByte;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The description takes part in equals and hashCode, so changing it while the object sits in a
     * hash-based set or map leaves it filed under its old hash.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof means an instance of a subclass never equals a plain
        // DTCModel.
        if (o == null || getClass() != o.getClass()) return false;

        DTCModel dtcModel = (DTCModel) o;

        if (dtcCode != dtcModel.dtcCode) return false;
        if (dtcStatusByte != dtcModel.dtcStatusByte) return false;
        // Two nulls count as equal; a null against a non-null does not.
        if (ecuId != null ? !ecuId.equals(dtcModel.ecuId) : dtcModel.ecuId != null)
            return false;
        if (formatted2ByteDtcCode != null ? !formatted2ByteDtcCode.equals(dtcModel.formatted2ByteDtcCode) : dtcModel.formatted2ByteDtcCode != null)
            return false;
        if (dtcStatusList != null ? !dtcStatusList.equals(dtcModel.dtcStatusList) : dtcModel.dtcStatusList != null)
            return false;
        return description != null ? description.equals(dtcModel.description) : dtcModel.description == null;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the multiply-by-31 scheme, nulls adding 0, so
        // equal objects give equal hashes.
        int result = ecuId != null ? ecuId.hashCode() : 0;
        result = 31 * result + (formatted2ByteDtcCode != null ? formatted2ByteDtcCode.hashCode() : 0);
        result = 31 * result + dtcCode;
        result = 31 * result + dtcStatusByte;
        result = 31 * result + (dtcStatusList != null ? dtcStatusList.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }
}
