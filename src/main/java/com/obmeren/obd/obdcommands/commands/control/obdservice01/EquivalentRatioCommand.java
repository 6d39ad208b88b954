/*
 * Decodes the two-byte equivalence ratio reply from each ECU into a Float result model and appends
 * it to dataList. It then refreshes which stored model counts as the valid result; the remaining
 * behaviour comes from PercentageObdCommand.
 */
package com.obmeren.obd.obdcommands.commands.control.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

/**
 * Equivalent Ratio command
 *
 * PID (hex) - 44
 * Data bytes returned - 2
 * Formula - (A*256+B)/32768
 * Min value - 0.0
 * Max value - 1.9999
 *
 */
public class EquivalentRatioCommand extends PercentageObdCommand {

    public EquivalentRatioCommand() {
        super(CommandPids.EquivalentRatioCommand_0144.getPid());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }

    @Override
    public String getCommandName(final Context context) {
        return context.getString(AvailableCommandNames.EQUIV_RATIO.getName());
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Swapping the first character of cmd for "4" turns a request such as "01 44" into the
        // positive-response prefix "41 44"; the second demo entry holds replies from two ECUs.
        String responseCmd = "4" + cmd.substring(1);

        return new String[] {"7E8 03 " + responseCmd + " 2D 11",
                "7E8 03 " + responseCmd + " 2D 11\n" +
                        "7E9 03 41 " + responseCmd + " 2D 22"};
    }

    @Override
    public String getId() {
        // Appends "e" so this command's id differs from the inherited base id.
        return super.getId() + "e";
    }

    @Override
    public String getName() {
        return AvailableCommandNames.EQUIV_RATIO.getValue();
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());
        // A is the high byte and B the low byte, so demo bytes 2D 11 give (45*256+17)/32768 =
        // 11537/32768 ≈ 0.352, and FF FF gives the 1.9999 maximum.
        final float result = (buffer.get(0) * 256 + buffer.get(1)) / 32768f;
        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, result));

        GenericCommandResultModel<Float> validCommandResultModel = getValidCommandResultModel();
        if (validCommandResultModel == null
                || validCommandResultModel.getEcuId().equals(ecuId)
                || !validCommandResultModel.isValidRawData()) {
            setValidCommandResultModel(findAnyValidCommandResultModel(ecuId));
        }
    }

}
