/*
 * Declares the barometric pressure PID as a one-byte pressure command. Its display name and key
 * come from the shared name enum, it supplies canned replies for demo mode, and decoding is left
 * to PressureCommand.
 */
package com.obmeren.obd.obdcommands.commands.pressure.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.PressureCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class BarometricPressureCommand extends PressureCommand {

    public BarometricPressureCommand() {
        super(CommandPids.BarometricPressureCommand_0133.getPid());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.BAROMETRIC_PRESSURE.getName());
    }

    @Override
    public String getName() {
        return AvailableCommandNames.BAROMETRIC_PRESSURE.getValue();
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Putting 4 in place of the first character forms the reply code; the second demo entry
        // holds two frames, from 7E8 and 7E9, so demo mode also covers two ECUs answering at once.
        String response = "4" + this.cmd.substring(1);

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
