/*
 * Adds two bank text values to a base result of Boolean flags. The parent is rebuilt from the base
 * model's ecu id, key, raw data and result getters, and the bank strings are stored as given.
 */
package com.obmeren.obd.obdcommands.model.servise01;

import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.List;

public class OxygenSensorsPresentIn2BanksResultModel extends GenericCommandResultModel<List<Boolean>> {
    private final String bank1;
    private final String bank2;

    public OxygenSensorsPresentIn2BanksResultModel(GenericCommandResultModel<List<Boolean>> baseResultModel, String bank1, String bank2) {
        super(baseResultModel.getEcuId(), baseResultModel.getKey(), baseResultModel.getRawData(),
                baseResultModel.getResult());
        this.bank1 = bank1;
        this.bank2 = bank2;
    }

    public String getBank1() {
        return bank1;
    }

    public String getBank2() {
        return bank2;
    }
}
