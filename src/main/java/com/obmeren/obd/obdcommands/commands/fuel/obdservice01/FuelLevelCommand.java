/*
 * Decodes the one-byte fuel tank level as a percentage of full scale, overriding the parent's
 * decoding. It appends the value to dataList for the replying ECU and re-picks the selected valid
 * result when needed.
 */
package com.obmeren.obd.obdcommands.commands.fuel.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

public class FuelLevelCommand extends PercentageObdCommand {

    public FuelLevelCommand() {
        super(CommandPids.FuelLevelCommand_012F.getPid());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.FUEL_LEVEL.getName());
    }

    @Override
    public String getName() {
        return AvailableCommandNames.FUEL_LEVEL.getValue();
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());

        // Full scale 255 maps to 100. For example, byte 0x80 = 128 gives 12800 / 255 ≈ 50.2, and 0
        // gives 0.
        final float fuelLevel = 100.0f * buffer.get(0) / 255.0f;

        dataList.add(new GenericCommandResultModel(ecuId, cmd, rawData, fuelLevel));

        GenericCommandResultModel<Float> selectedResult = (GenericCommandResultModel<Float>) getValidCommandResultModel();
        if (selectedResult == null || selectedResult.getEcuId().equals(ecuId) || !selectedResult.isValidRawData()) {
            setValidCommandResultModel((GenericCommandResultModel<Float>) findAnyValidCommandResultModel(ecuId));
        }
    }
}
