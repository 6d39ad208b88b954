/*
 * An immutable record for one raw DTC reading from an ECU, holding the code, subhead, description,
 * status and category. Equality compares all six fields and tolerates null in any of them.
 */
package com.obmeren.obd.model.troubles;

public class DtcModel {

    final DtcType type;
    final String ecuId;
    final String code;
    final String subhead;
    final String description;
    final int resultStatus;

    /**
     * The parameter order differs from the field order: ecuId comes first and type last, and
     * codeTitle and codeSubhead are stored as code and subhead.
     */
    public DtcModel(String ecuId, String codeTitle, String codeSubhead, String description, int resultStatus, DtcType type) {
        this.ecuId = ecuId;
        this.code = codeTitle;
        this.subhead = codeSubhead;
        this.description = description;
        this.resultStatus = resultStatus;
        this.type = type;
    }

    /**
     * Two nulls are equal and one null is not; otherwise the result is o1.equals(o2).
     */
    private static boolean objectEquals(Object o1, Object o2) {
        if (o1 == null && o2 == null) {
            return true;
        }
        if (o1 == null) {
            return false;
        }

        return o1.equals(o2);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DtcModel)) {
            return false;
        }
        DtcModel model = (DtcModel) obj;
        return objectEquals(model.getEcuId(), ecuId)
                && objectEquals(model.getCode(), code)
                && objectEquals(model.getSubhead(), subhead)
                && objectEquals(model.getDescription(), description)
                && objectEquals(model.getType(), type)
                && model.getResultStatus() == resultStatus;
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

    /**
     * The constant names are lower-case apart from NUN, and name() returns them verbatim for any
     * string built from a type.
     */
    public enum DtcType {
        general,
        headline,
        pending,
        permanent,
        other,
        freezeFrame,
        NUN
    }
}
