/*
 * Declares the intake manifold pressure PID as a one-byte pressure command. PressureCommand does
 * the decoding, while this class supplies the display name and key from the shared name enum and a
 * set of demo replies.
 */
package com.obmeren.obd.obdcommands.commands.pressure.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.PressureCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

@SuppressWarnings("unused")
public class IntakeManifoldPressureCommand extends PressureCommand {

    public IntakeManifoldPressureCommand() {
        super(CommandPids.IntakeManifoldPressureCommand_010B.getPid());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.INTAKE_MANIFOLD_PRESSURE.getName());
    }

    @Override
    public String getName() {
        return AvailableCommandNames.INTAKE_MANIFOLD_PRESSURE.getValue();
    }

    @Override
    public String[] getDemoCoreCommands() {
        String response = "4" + this.cmd.substring(1);

        // Each entry is one simulated reply: 03 counts the mode and PID bytes plus one data byte,
        // matching getAmountOfResponseBytes, and the second entry adds a 7E9 frame to simulate a
        // second ECU.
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
