/*
 * Describes one diagnostic trouble-code reading: the control unit it came from, the code, its
 * subhead and description, a numeric result status and a DtcType category. The fields are final
 * and package-visible and are set once through the constructor. Equality compares all six of them.
 */
package com.obmeren.obd.model.troubles.dtchistory.model;

import java.util.Objects;

public class DtcModel {
    final String ecuId;
    final String code;
    final String subhead;
    final String description;
    final DtcType type;
    final int resultStatus;

    public DtcModel(String ecuId, String code, String subhead, String description,
                    int resultStatus, DtcType type) {
        this.ecuId = ecuId;
        this.code = code;
        this.subhead = subhead;
        this.description = description;
        this.resultStatus = resultStatus;
        this.type = type;
    }

    /**
     * Compares each field with null-tolerant Objects.equals. A null argument fails instanceof and
     * gives false, and a subclass instance with the same six fields counts as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DtcModel)) return false;
        DtcModel dtcModel = (DtcModel) obj;
        return (
                Objects.equals(dtcModel.getEcuId(), ecuId)
                        && Objects.equals(dtcModel.getCode(), code)
                        && Objects.equals(dtcModel.getSubhead(), subhead)
                        && Objects.equals(dtcModel.getDescription(), description)
                        && Objects.equals(dtcModel.getType(), type)
                        && dtcModel.getResultStatus() == resultStatus
        );
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getEcuId() {
        return ecuId;
    }

    public int getResultStatus() {
        return resultStatus;
    }

    public String getSubhead() {
        return subhead;
    }

    public DtcType getType() {
        return type;
    }

    private static boolean objectEquals(Object a, Object b) {
        if (a == null && b == null) return true;
        if (a == null) return false;
        return a.equals(b);
    }

    /**
     * TroublesInformationModel.getType(String) matches these constant names exactly, so renaming
     * one changes which stored names can be read back.
     */
    public enum DtcType {
        general, headline, pending, permanent, other, freezeFrame, NUN;
    }
}
