/*
 * Reports EGR error by taking the inherited percentage decoding of a one-byte reply and re-mapping
 * it onto a signed scale.
 */
package com.obmeren.obd.obdcommands.commands.fuel;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;

/**
 *  01 2D - EGR Error
 */

public class EgrErrorCommand extends PercentageObdCommand {

    public EgrErrorCommand() {
        super(CommandPids.EgrErrorCommand_012D.getPid());
    }

    @Override
    protected void performCalculations() {
        super.performCalculations();
        // Value ranges from -100 to +100
        percentage = (percentage * 2) - 100.0f;
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(R.string.egr_error_01_2D);
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override
    public String getName() {
        return "EgrErrorCommand";
    }
}
