/*
 * Pairs a trouble-code reading with its own id and the id of the history scan it belongs to. The
 * reading's fields are copied into the DtcModel superclass, so the inherited getters and equals
 * work on them. The wrapped DtcModel is also kept for getTypeName.
 */
package com.obmeren.obd.model.troubles.dtchistory.model;

import androidx.annotation.NonNull;

public class TroublesInformationModel extends DtcModel {
    private final String id;
    private final String idDtcHistory;
    private final DtcModel dtcModel;

    public TroublesInformationModel(String id, String idDtcHistory, String ecuId, String code, String subhead, String description, int resultStatus, DtcType type) {
        // Builds the DtcModel from separate fields and passes it to the wrapping constructor.
        this(id, idDtcHistory, new DtcModel(ecuId, code, subhead, description, resultStatus, type));
    }

    public TroublesInformationModel(String id, String idDtcHistory, DtcModel dtcModel) {
        // dtcModel must not be null, since its getters are called here.
        super(dtcModel.getEcuId(), dtcModel.getCode(), dtcModel.getSubhead(), dtcModel.getDescription(), dtcModel.getResultStatus(), dtcModel.getType());
        this.id = id;
        this.idDtcHistory = idDtcHistory;
        this.dtcModel = dtcModel;
    }

    /**
     * Maps a stored type name back to a DtcType. An unknown name throws IllegalArgumentException,
     * and null throws NullPointerException.
     */
    public static DtcType getType(String typeName) {
        return DtcType.valueOf(typeName);
    }

    public String getId() {
        return id;
    }

    public String getIdDtcHistory() {
        return idDtcHistory;
    }

    public String getTypeName() {
        if (dtcModel == null) return "";
        // Returns the exact constant name, which getType(String) converts back.
        return dtcModel.getType().name();
    }

    @NonNull
    @Override
    public String toString() {
        return "[" + "\t" +
                "dtc id = " + id + ", " +
                "dtc EcuId " + getEcuId() + ", " +
                "dtc Code " + getCode() + ", " +
                "dtc Subhead " + getSubhead() + ", " +
                "dtc Description " + getDescription() + ", " +
                "dtc ResultStatus " + getResultStatus() + ", " +
                "dtc Type " + getTypeName() + "\t" +
                "]";
    }
}
