package com.obmeren.obd.obdcommands.commands.pressure.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.PressureCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

public class FuelRailPressureCommand extends PressureCommand {

    public FuelRailPressureCommand() {
        super(CommandPids.FuelRailPressureCommand_0123.getPid());
    }

    /**
     * Reads a big-endian 16-bit value at 10 per count. For example, 4C 75 is 19573 and gives
     * 195730. The largest input, 65535, gives 655350, which fits in an int without overflow.
     */
    @Override
    protected void performCalculations() {
        //1. Check buffer is prepared correctly
        checkBufferSize(getAmountOfResponseBytes());
        //2. Extract bytes values from String blocks in the buffer. They are
        //   ready to process.
        //3. Calculate values according to formulas
        int tempResult = (buffer.get(0) * 256 + buffer.get(1)) * 10;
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
        // This must stay 2, because the formula reads buffer positions 0 and 1.
        return 2;
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.FUEL_RAIL_PRESSURE.getName());
    }

    @Override
    public String getName() {
        return AvailableCommandNames.FUEL_RAIL_PRESSURE.getValue();
    }

    @Override
    public String[] getDemoCoreCommands() {
        String response = "4" + this.cmd.substring(1);
        // "04" counts the mode, the PID and two data bytes. The 7E8/7E9 entry simulates two ECUs
        // answering.
        return new String[]{
                "7E8 04 " + response + " 4C 75",
                "7E8 04 " + response + " 4C 75" + "\n" + "7E9 04 " + response + " 4C 65",
                "7E8 04 " + response + " 2D 15",
                "7E8 04 " + response + " 64 78",
                "7E8 04 " + response + " 76 18",
                "7E8 04 " + response + " 5A D7",
        };
    }
}
