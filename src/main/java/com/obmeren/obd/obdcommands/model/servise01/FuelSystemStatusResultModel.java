/*
 * Wraps a base result of Boolean flags and adds two int values, a system status and its index. The
 * constructor rebuilds the parent from the base model's ecu id, key, raw data and result getters,
 * so the new object holds the base model's values rather than a reference to it.
 */
package com.obmeren.obd.obdcommands.model.servise01;

import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.List;

public class FuelSystemStatusResultModel extends GenericCommandResultModel<List<Boolean>> {
    private final int systemStatus;
    private final int systemStatusIndex;

    public FuelSystemStatusResultModel(GenericCommandResultModel<List<Boolean>> baseResultModel,
                                       int systemStatus, int systemStatusIndex) {
        super(baseResultModel.getEcuId(), baseResultModel.getKey(),
                baseResultModel.getRawData(), baseResultModel.getResult());
        this.systemStatus = systemStatus;
        this.systemStatusIndex = systemStatusIndex;
    }

    public int getSystemStatus() {
        return systemStatus;
    }

    public int getSystemStatusIndex() {
        return systemStatusIndex;
    }
}
