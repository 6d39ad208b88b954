/*
 * Reads the one-byte fuel type code reported by each ECU and stores it as an integer result, then
 * maps a code to a localized description through FuelType. The selected valid result feeds
 * getValidResult and the single-argument getFormattedResult, while the per-ECU overload reads that
 * ECU's own result. Both fall back to code 0 when nothing is stored.
 */
package com.obmeren.obd.obdcommands.commands.fuel.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.enums.FuelType;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

public class FindFuelTypeCommand extends BaseService01MultiEcuCommand<Integer, GenericCommandResultModel<Integer>> {
    private final int defaultResult = 0;

    public FindFuelTypeCommand() {
        super(CommandPids.FindFuelTypeCommand_0151.getPid());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.FUEL_TYPE.getName());
    }

    @Override
    public float getDefaultNumericResult() {
        return defaultResult;
    }

    @Override
    public String[] getDemoCoreCommands() {
        String demoResultHeader = "4" + cmd.substring(1);
        // The second demo entry simulates two ECUs reporting different codes, 01 and 02.
        return new String[]{
                "7E8 03 " + demoResultHeader + "  01",
                "7E8 03 " + demoResultHeader + "  01" + "\n7E9 03 " + demoResultHeader + "  02"};
    }

    @Override
    public String getFormattedResult(Context context) {
        try {
            // Any NullPointerException raised while mapping the code to a description is answered
            // with the protocol-exception text instead of propagating.
            return FuelType.fromValue(getValidResult()).getDescription(context);
        } catch (NullPointerException e) {
            return context.getString(R.string.read_protocol_exception_result);
        }
    }

    @Override
    public String getFormattedResult(Context context, String ecuId) {
        GenericCommandResultModel<Integer> fuelType = getResultModel(ecuId);
        final int fuelTypeValue = fuelType == null ? 0 : fuelType.getResult();
        try {
            return FuelType.fromValue(fuelTypeValue).getDescription(context);
        } catch (NullPointerException e) {
            return context.getString(R.string.read_protocol_exception_result);
        }
    }

    @Override
    public String getName() {
        return AvailableCommandNames.FUEL_TYPE.getValue();
    }

    @Override
    public Integer getValidResult() {
        GenericCommandResultModel<Integer> result = (GenericCommandResultModel<Integer>) getValidCommandResultModel();
        // Returns 0, the same as defaultResult, when no valid result has been selected.
        return result == null ? 0 : result.getResult();
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());
        // The code is the first reply byte, unchanged, for example 01 in the first demo entry.
        final int result = buffer.get(0);
        dataList.add(new GenericCommandResultModel(ecuId, cmd, rawData, result));

        GenericCommandResultModel<Integer> selectedResult = (GenericCommandResultModel<Integer>) getValidCommandResultModel();
        // Re-picks the selection when it is missing, comes from the ECU just decoded, or has
        // invalid raw data.
        if (selectedResult == null || selectedResult.getEcuId().equals(ecuId) || !selectedResult.isValidRawData()) {
            setValidCommandResultModel((GenericCommandResultModel<Integer>) findAnyValidCommandResultModel(ecuId));
        }
    }
}
