/*
 * Counts stored trouble codes from the low seven bits of the first data byte of the reply, and
 * shows the count through a plural string resource.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;
import android.content.res.Resources;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class DtcNumberCommand extends ObdCommand {
    private int codeCount = 0;

    public DtcNumberCommand() {
        super(CommandPids.DtcNumberCommand_0101.getPid());
    }


    public DtcNumberCommand(DtcNumberCommand other) {
        super(other);
    }

    @Override
    protected void performCalculations() {
        int val;
        // Bit 7 is the lamp flag read by DtcMilStatusCommand and is dropped here, so both 02 and
        // 82 give 2.
        val = buffer.get(2) & 0x7F;
        codeCount = val;
    }

    public int getTotalAvailableCodes() {
        return codeCount;
    }

    @Override
    public String getName() {
        return AvailableCommandNames.DTC_NUMBER.getValue();
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.DTC_NUMBER.getName());
    }

    @Override
    public String getFormattedResult(Context context) {
        Resources resources = context.getResources();
        // The count is passed both to choose the plural form and as the format argument.
        return resources.getQuantityString(R.plurals.dct_number, codeCount, codeCount);
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }

    @Override
    public int getResultStatus() {
        // Any stored code gives the warning status -1.
        return codeCount > 0 ? -1 : super.getResultStatus();
    }

    @Override
    public String[] getDemoCoreCommands() {
        return new String[]{"41 01 02 07 E1 00"};
    }
}
