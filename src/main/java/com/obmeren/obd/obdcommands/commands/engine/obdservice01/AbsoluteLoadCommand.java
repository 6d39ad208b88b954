/*
 * Decodes the two-byte reply for its PID into a percentage and records one result per responding
 * ECU. It also keeps a single chosen result for display. Names come from the ABS_LOAD enum entry,
 * and canned replies feed demo mode.
 */
package com.obmeren.obd.obdcommands.commands.engine.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

public class AbsoluteLoadCommand extends PercentageObdCommand {

    public AbsoluteLoadCommand() {
        super(CommandPids.AbsoluteLoadCommand_0143.getPid());
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());

        // Two data bytes A and B: (256 * A + B) * 100 / 255
        float tempValue = (buffer.get(0) * 256 + buffer.get(1)) * 100.0f / 255.0f;

        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, tempValue));
        // The chosen result is re-picked when none exists yet, when it came from this same ECU (so
        // the reading just added can take its place), or when its raw data is not valid; a valid
        // result from another ECU is kept.
        GenericCommandResultModel<Float> validCommandResultModel =
                (GenericCommandResultModel<Float>) getValidCommandResultModel();
        if (validCommandResultModel == null ||
                validCommandResultModel.getEcuId().equals(ecuId) ||
                !validCommandResultModel.isValidRawData()) {
            setValidCommandResultModel(findAnyValidCommandResultModel(ecuId));
        }
    }

    @Override
    public String getName() {
        return AvailableCommandNames.ABS_LOAD.getValue();
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.ABS_LOAD.getName());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }

    @Override
    public String[] getDemoCoreCommands() {
        // The second entry answers from two headers, 7E8 and 7E9, to drive the per-ECU path.
        return new String[]{
                "7E8 04 " + "4" + cmd.substring(1) + " 0F 11",
                "7E8 04 " + "4" + cmd.substring(1) + " 0F 11\n" +
                        "7E9 04 " + "4" + cmd.substring(1) + " 0F 12",
        };
    }
}
