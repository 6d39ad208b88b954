/*
 * Turns the bit-encoded fuel system status reply into a display description for each of two fuel
 * systems. performCalculations lets the base class parse the bits, then picks the status for
 * system 1 from bits 0 to 7 and for system 2 from bits 8 to 12. It then replaces the ECU's plain
 * model in dataList with a FuelSystemStatusResultModel. The formatters accept only that subtype
 * and print one line per system, or " - " when no such model exists.
 */
package com.obmeren.obd.obdcommands.commands.fuel.obdservice01;

import android.content.Context;
import android.content.res.Resources;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.BaseBitEncodedCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.model.servise01.FuelSystemStatusResultModel;

import java.util.List;

/**
 * Represent the fuel system status code (PID 03).
 */
public class FuelSystemStatusCommand extends BaseBitEncodedCommand {

    public FuelSystemStatusCommand() {
        super(CommandPids.FuelSystemStatusCommand_0103.getPid());
    }

    @Override
    protected void performCalculations() {
        // The base parse must run first, since the ECU's bit list is read from the model it
        // stores.
        super.performCalculations();
        GenericCommandResultModel<List<Boolean>> dataObject = getResultModel(ecuId);
        // An absent or empty bit list falls back to the default representation. The loops below
        // read indexes up to 12, so the list needs at least 13 entries.
        List<Boolean> values = dataObject != null && dataObject.getResult() != null
                && !dataObject.getResult().isEmpty()
                ? dataObject.getResult() : getDefaultBitEncodedRepresentation();

        int fuelSystem1 = R.string.fuel_system_status_no_data;
        int fuelSystem2 = R.string.fuel_system_status_no_data;
        int indexFuelSystemDescription1 = -1;
        int indexFuelSystemDescription2 = -1;
        boolean containsMoreOneValueForSystem1 = false;
        boolean containsMoreOneValueForSystem2 = false;

        // A system keeps an index only when exactly one of its bits is set. Example: only bit 1
        // set gives index 1 and fuel_system_status_2. Bits 0 and 2 set give no data and index -1,
        // and any further set bits leave it that way because the flag stays true. A lone bit at 5
        // to 7 keeps its index but maps to the no-data text.
        for (int i = 0; i < 8; i++) {
            if(values.get(i)) {
                if(!containsMoreOneValueForSystem1) {
                    indexFuelSystemDescription1 = i;
                    fuelSystem1 = getStatusDescription(indexFuelSystemDescription1);
                    containsMoreOneValueForSystem1 = true;
                } else {
                    fuelSystem1 = R.string.fuel_system_status_no_data;
                    indexFuelSystemDescription1 = -1;
                }
            }
        }

        for (int i = 8; i < 13; i++) {
            if(values.get(i)) {
                if(!containsMoreOneValueForSystem2) {
                    // Bit 8 maps to index 0, so bits 8 to 12 use the same five descriptions as
                    // bits 0 to 4.
                    indexFuelSystemDescription2 = i - 8; //start displaying resources from 0
                    fuelSystem2 = getStatusDescription(indexFuelSystemDescription2);
                    containsMoreOneValueForSystem2 = true;
                } else {
                    fuelSystem2 = R.string.fuel_system_status_no_data;
                    indexFuelSystemDescription2 = -1;
                }
            }
        }

        // Without a stored model, the values used here, possibly the defaults, are wrapped so the
        // result model still has a base.
        if(dataObject == null) {
            dataObject = new GenericCommandResultModel<List<Boolean>>(ecuId, cmd, rawData, values);
        }
        FuelSystemStatusResultModel resultModel = new FuelSystemStatusResultModel(dataObject,
                fuelSystem1, fuelSystem2, indexFuelSystemDescription1, indexFuelSystemDescription2);

        // Removing the plain model before adding the enriched one leaves a single entry for this
        // ECU, of the subtype that formattedResult needs.
        dataList.remove(dataObject);
        dataList.add(resultModel);

        GenericCommandResultModel<List<Boolean>> validCommandResultModel = getValidCommandResultModel();
        // The valid model is chosen again when it is unset, when it comes from the ECU that just
        // replied, or when its raw data is invalid.
        if (validCommandResultModel == null || validCommandResultModel.getEcuId().equals(ecuId)
                || !validCommandResultModel.isValidRawData()) {
            validCommandResultModel = (GenericCommandResultModel<List<Boolean>>) findAnyValidCommandResultModel(ecuId);
            setValidCommandResultModel(validCommandResultModel);
        }
    }

    @Override
    public String getFormattedResult(Context context) {
        return formattedResult(context, (GenericCommandResultModel) getValidCommandResultModel());
    }

    @Override
    public String getFormattedResult(Context context, String ecuId) {
        return formattedResult(context, (GenericCommandResultModel) getResultModel(ecuId));
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(R.string.fuel_system_status_01_03);
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }

    @Override
    public String getName() {
        return "FuelSystemStatusCommand ";
    }

    /**
     * Maps an index from 0 to 4 to its status text; any other index, including -1, maps to the
     * no-data text.
     */
    private int getStatusDescription(int index) {
        switch (index) {
            case 0:
                return R.string.fuel_system_status_1;
            case 1:
                return R.string.fuel_system_status_2;
            case 2:
                return R.string.fuel_system_status_4;
            case 3:
                return R.string.fuel_system_status_8;
            case 4:
                return R.string.fuel_system_status_16;
            default:
                return R.string.fuel_system_status_no_data;
        }
    }

    private String formattedResult(Context context, GenericCommandResultModel<List<Boolean>> dataObject) {
        // A model that is not a FuelSystemStatusResultModel, such as one that performCalculations
        // has not yet replaced, prints " - ".
        if (dataObject == null || dataObject.getResult() == null || dataObject.getResult().isEmpty()
                || !(dataObject instanceof FuelSystemStatusResultModel)) {
            return " - ";
        }
        FuelSystemStatusResultModel model = (FuelSystemStatusResultModel) dataObject;
        String fsd1;
        String fsd2;
        // A status id with no matching resource makes getString throw NotFoundException; the line
        // then shows the no-data text instead of failing.
        try {
            fsd1 = context.getString(R.string.fuel_system_status_fuel_system_1)
                    + " " + context.getString(model.getStatusSystem1());
        } catch (Resources.NotFoundException e) {
            fsd1 = context.getString(R.string.fuel_system_status_fuel_system_1)
                    + " " + context.getString(R.string.fuel_system_status_no_data);
        }
        try {
            fsd2 = context.getString(R.string.fuel_system_status_fuel_system_2)
                    + " " + context.getString(model.getStatusSystem2());
        } catch (Resources.NotFoundException e) {
            fsd2 = context.getString(R.string.fuel_system_status_fuel_system_2)
                    + " " + context.getString(R.string.fuel_system_status_no_data);
        }
        return fsd1 + "\n" + fsd2;
    }

    @Override
    public String[] getDemoCoreCommands() {
        // The reply header swaps the first character of the request for 4, as a service 01 reply
        // does.
        String responseBody = "4" + cmd.substring(1);
        return new String[]{"7E8 04 " + responseBody + " 04 00"};
    }

}
