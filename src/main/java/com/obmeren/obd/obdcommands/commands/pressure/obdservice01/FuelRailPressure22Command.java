package com.obmeren.obd.obdcommands.commands.pressure.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.PressureCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

public class FuelRailPressure22Command extends PressureCommand {

    public FuelRailPressure22Command() {
        super(CommandPids.FuelRailPressure22Command_0122.getPid());
    }

    /**
     * Reads two bytes as a big-endian value at 0.079 per count. For example, 0F 4C is 3916, and
     * 3916 × 0.079 = 309.364, which the int cast truncates to 309. The largest input, 65535, gives
     * 5177.
     */
    @Override
    protected void performCalculations() {
        //1. Check buffer is prepared correctly
        checkBufferSize(getAmountOfResponseBytes());
        //2. Extract bytes values from String blocks in the buffer. They are
        //   ready to process.
        //3. Calculate values according to formulas
        int tempResult = (int) ((buffer.get(0) * 256 + buffer.get(1)) * 0.079);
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
        return context.getString(R.string.pid_0122_fuel_rail_pressure);
    }

    @Override
    public String getName() {
        return "FuelRailPressure22Command";
    }

    @Override
    public String[] getDemoCoreCommands() {
        String response = "4" + this.cmd.substring(1);

        // "04" counts the mode, the PID and two data bytes. The second entry simulates two ECUs
        // answering.
        return new String[]{
                "7E8 04 " + response + " 0F 4C",
                "7E8 04 " + response + " 4F 1A" + "\n" + "7E9 04 " + response + " 4F 5A",
                "7E8 04 " + response + " 1F 2D",
                "7E8 04 " + response + " 2F 14",
                "7E8 04 " + response + " 3F 76",
                "7E8 04 " + response + " 4F 5A"
        };
    }
}
