package com.obmeren.obd.obdcommands.commands.pressure.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.PressureCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

public class FuelPressureCommand extends PressureCommand {

    public FuelPressureCommand() {
        super(CommandPids.FuelPressureCommand_010A.getPid());
    }

    /**
     * Decodes one byte at 3 kPa per count, as for OBD-II PID 0A. For example, 0x4C is 76 and gives
     * 228, and the range is 0 to 765. The buffer size check must run before the byte is read.
     */
    @Override
    protected void performCalculations() {
        //1. Check buffer is prepared correctly
        checkBufferSize(getAmountOfResponseBytes());
        //2. Extract bytes values from String blocks in the buffer. They are
        //   ready to process.
        //3. Calculate values according to formulas
        int tempResult = buffer.get(0) * 3;
        //4. Convert to other units if required.

        //5. Create new GenericCommandResultModel and add it to the dataList
        GenericCommandResultModel<Integer> validResultModel;
        // A new model is appended on every call, one per responding ECU, tagged with ecuId and the
        // raw reply.
        GenericCommandResultModel<Integer> resultModel = new GenericCommandResultModel<>(ecuId, cmd, rawData, tempResult);
        dataList.add(resultModel);

        //6. Make new resultModel valid in case if old model is invalid
        validResultModel = (GenericCommandResultModel<Integer>) getValidCommandResultModel();
        // Picks the valid model again when none is set, when it belongs to this same ECU so the
        // new reading replaces it, or when its raw data failed.
        if (validResultModel == null
                || validResultModel.getEcuId().equals(ecuId)
                || !validResultModel.isValidRawData()) {
            //if new result model is not without errors supervise new result model to be saved
            GenericCommandResultModel<Integer> anyValidResultModel = (GenericCommandResultModel<Integer>) findAnyValidCommandResultModel(ecuId);
            setValidCommandResultModel(anyValidResultModel);
        }
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.FUEL_PRESSURE.getName());
    }

    @Override
    public String getName() {
        return AvailableCommandNames.FUEL_PRESSURE.getValue();
    }

    @Override
    public String[] getDemoCoreCommands() {
        String response = "4" + this.cmd.substring(1);

        // The 7E8/7E9 entry simulates two ECUs replying with different pressures.
        return new String[]{
                "7E8 03 " + response + " 4C",
                "7E8 03 " + response + " 4C" + "\n" + "7E9 03 " + response + " 4A",
                "7E8 03 " + response + " 2D",
                "7E8 03 " + response + " 64",
                "7E8 03 " + response + " 76",
                "7E8 03 " + response + " 5A"
        };
    }
}
