/*
 * Holds one diagnostic trouble code read from an ECU: its hex and formatted code strings, the raw
 * status byte with its status list and protocol type, a description and a priority. Only the
 * description and descriptionByBrands have setters; everything else is fixed by the constructor.
 * descriptionByBrands stays null until setDescriptionByBrands runs. Equality and hashing use only
 * the ECU id, both code strings, the status byte, the status list and the description.
 */
package com.obmeren.obd.obdcommands.v2.model.dtc;

import com.obmeren.obd.obdcommands.v2.model.dtc.parser.statuses.DtcStatusByteProtocolType;

import java.util.List;
import java.util.Map;

public class DTCModel {
    private String ecuId;
    private String formatted2ByteDtcCode;
    private String hexDtcCode;
    /**
     * Raw status byte as an int; dtcStatusList and dtcStatusProtocolType are supplied with it by
     * the caller, not derived here.
     */
    private int dtcStatusByte;
    private DtcStatusByteProtocolType dtcStatusProtocolType;
    private List<Integer> dtcStatusList;
    private String description;
    /**
     * Keyed by brand string; not set by the constructor, so it stays null until the setter is
     * called.
     */
    private Map<String, String> descriptionByBrands;

    private DtcPriority priority;

    /**
     * The argument order differs from the field order: hexDtcCode comes before
     * formatted2ByteDtcCode, so callers must not swap the two strings.
     */
    public DTCModel(String ecuId, String hexDtcCode, String formatted2ByteDtcCode,
                    int dtcStatusByte, List<Integer> dtcStatusList,
                    DtcStatusByteProtocolType dtcStatusProtocolType, String description,
                    DtcPriority priority) {
        this.ecuId = ecuId;
        this.hexDtcCode = hexDtcCode;
        this.formatted2ByteDtcCode = formatted2ByteDtcCode;
        this.dtcStatusByte = dtcStatusByte;
        this.dtcStatusProtocolType = dtcStatusProtocolType;
        this.dtcStatusList = dtcStatusList;
        this.description = description;
        this.priority = priority;
    }

    public DtcPriority getPriority() {
        return priority;
    }

    public String getEcuId() {
        return ecuId;
    }

    public String getFormatted2ByteDtcCode() {
        return formatted2ByteDtcCode;
    }

    public String getHexDtcCode() {
        return hexDtcCode;
    }

    public int getDtcStatusByte() {
        return dtcStatusByte;
    }

    public DtcStatusByteProtocolType getDtcStatusProtocolType() {
        return dtcStatusProtocolType;
    }

    public List<Integer> getDtcStatusList() {
        return dtcStatusList;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getDescriptionByBrands() {
        return descriptionByBrands;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionByBrands(Map<String, String> descriptionByBrands) {
        this.descriptionByBrands = descriptionByBrands;
    }

    /**
     * Protocol type, priority and descriptionByBrands are ignored, so two codes that differ only
     * there are equal and collapse to one entry in a set or map key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DTCModel dtcModel = (DTCModel) o;

        if (!hexDtcCode.equals(dtcModel.hexDtcCode)) return false;
        if (dtcStatusByte != dtcModel.dtcStatusByte) return false;
        if (ecuId != null ? !ecuId.equals(dtcModel.ecuId) : dtcModel.ecuId != null) return false;
        if (formatted2ByteDtcCode != null ? !formatted2ByteDtcCode.equals(dtcModel.formatted2ByteDtcCode) : dtcModel.formatted2ByteDtcCode != null)
            return false;
        if (dtcStatusList != null ? !dtcStatusList.equals(dtcModel.dtcStatusList) : dtcModel.dtcStatusList != null)
            return false;
        return description != null ? description.equals(dtcModel.description) : dtcModel.description == null;

    }

    @Override
    public int hashCode() {
        // Combines the same six fields as equals with multiplier 31, so equal objects hash
        // equally. Example: all strings and the list null, status byte 8: 0, 0, 0, then 8, then
        // 8*31=248, then 248*31=7688.
        int result = ecuId != null ? ecuId.hashCode() : 0;
        result = 31 * result + (formatted2ByteDtcCode != null ? formatted2ByteDtcCode.hashCode() : 0);
        result = 31 * result + (hexDtcCode != null ? hexDtcCode.hashCode() : 0);
        result = 31 * result + dtcStatusByte;
        result = 31 * result + (dtcStatusList != null ? dtcStatusList.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }

    /**
     * Prints every field, including the ones equals and hashCode ignore.
     */
    @Override
    public String toString() {
        return "DTCModel{" +
                "ecuId='" + ecuId + '\'' +
                ", formatted2ByteDtcCode='" + formatted2ByteDtcCode + '\'' +
                ", hexDtcCode='" + hexDtcCode + '\'' +
                ", dtcStatusByte=" + dtcStatusByte +
                ", dtcStatusProtocolType=" + dtcStatusProtocolType +
                ", dtcStatusList=" + dtcStatusList +
                ", description='" + description + '\'' +
                ", descriptionByBrands=" + descriptionByBrands +
                ", priority=" + priority +
                '}';
    }
}
