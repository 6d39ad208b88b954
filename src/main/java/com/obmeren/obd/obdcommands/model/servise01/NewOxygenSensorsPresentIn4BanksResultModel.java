/*
 * Extends a base result of Boolean sensor flags with one text value for each of four banks. The
 * constructor rebuilds the parent from the base model's ecu id, key, raw data and result getters,
 * so later changes to the base object are not reflected here. The bank strings are stored as given
 * and returned unchanged by their getters; null is not checked.
 */
package com.obmeren.obd.obdcommands.model.servise01;

import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.List;

public class NewOxygenSensorsPresentIn4BanksResultModel extends GenericCommandResultModel<List<Boolean>> {
    private final String bank1;
    private final String bank2;
    private final String bank3;
    private final String bank4;

    public NewOxygenSensorsPresentIn4BanksResultModel(GenericCommandResultModel<List<Boolean>> baseResultModel,
                                                      String bank1, String bank2, String bank3,
                                                      String bank4) {
        super(baseResultModel.getEcuId(), baseResultModel.getKey(), baseResultModel.getRawData(),
                baseResultModel.getResult());
        this.bank1 = bank1;
        this.bank2 = bank2;
        this.bank3 = bank3;
        this.bank4 = bank4;
    }

    public String getBank1() {
        return bank1;
    }

    public String getBank2() {
        return bank2;
    }

    public String getBank3() {
        return bank3;
    }

    public String getBank4() {
        return bank4;
    }
}
