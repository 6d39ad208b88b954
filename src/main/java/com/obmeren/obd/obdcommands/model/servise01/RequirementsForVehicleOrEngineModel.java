/*
 * Holds two results: the integer baseResult goes to the parent's result, while the enum is kept in
 * a separate field of the same name.
 */
package com.obmeren.obd.obdcommands.model.servise01;

import com.obmeren.obd.obdcommands.enums.RequirementsForVehicleOrEngine;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

public class RequirementsForVehicleOrEngineModel extends GenericCommandResultModel<Integer> {
    private final RequirementsForVehicleOrEngine result;

    public RequirementsForVehicleOrEngineModel(String ecuId, String key, String rawData, int baseResult, RequirementsForVehicleOrEngine result) {
        super(ecuId, key, rawData, baseResult);
        this.result = result;
    }

    /**
     * Returns the enum, not the integer held by the parent.
     */
    public RequirementsForVehicleOrEngine getRequirementsForVehicleOrEngine() {
        return result;
    }
}
