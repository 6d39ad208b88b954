/*
 * Reads a single data byte as a count and shows it as a plain number with no unit.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class WarmUpsSinceCCCommand extends ObdCommand {

    protected int count;

    public WarmUpsSinceCCCommand() {
        super(CommandPids.WarmUpsSinceCCCommand_0130.getPid());
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(3);
        // Byte 2 follows the two-byte header, so the demo reply ending in 0F gives 15.
        count = this.buffer.get(2);
    }

    @Override
    public String getFormattedResult(Context context) {
        return String.valueOf(count);
    }

    @Override
    public String getName() {
        // Returns a fixed string rather than an AvailableCommandNames value, unlike the sibling
        // commands.
        return "WarmUpsSinceCCCommand";
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(R.string.warm_ups_since_cc_01_30);
    }

    @Override
    public String[] getDemoCoreCommands() {
        // response header: mode digit replaced by 4
        String responseHeader = "4" + cmd.substring(1);
        return new String[]{responseHeader + " 0F"};
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }
}
