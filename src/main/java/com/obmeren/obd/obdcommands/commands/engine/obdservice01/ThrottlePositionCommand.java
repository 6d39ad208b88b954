/*
 * Reports throttle position as a one-byte percentage. PercentageObdCommand does the decoding and
 * formatting, while this class supplies the PID, the THROTTLE_POS names, the byte count and one
 * demo reply.
 */
package com.obmeren.obd.obdcommands.commands.engine.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class ThrottlePositionCommand extends PercentageObdCommand {

    public ThrottlePositionCommand() {
        super(CommandPids.ThrottlePositionCommand_0111.getPid());
    }

    @Override
    public String getName() {
        return AvailableCommandNames.THROTTLE_POS.getValue();
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.THROTTLE_POS.getName());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Demo mode simulates only a single responder, header 7E8.
        return new String[]{
                "7E8 03 " + "4" + cmd.substring(1) + "  0F"
        };
    }
}
