/*
 * Carries a secondary-air status result as an Integer, plus an int resource id for the status
 * text, kept beside the parent's fields.
 */
package com.obmeren.obd.obdcommands.model.servise01;

import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

public class CommandedSecondaryAirStatusModel extends GenericCommandResultModel<Integer> {
    private final int statusStringRes;

    public CommandedSecondaryAirStatusModel(String ecuId, String key, String rawData, Integer result, int statusStringRes) {
        super(ecuId, key, rawData, result);
        this.statusStringRes = statusStringRes;
    }

    public int getStatusStringRes() {
        return statusStringRes;
    }
}
