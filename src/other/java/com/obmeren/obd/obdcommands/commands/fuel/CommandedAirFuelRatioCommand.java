/*
 * Turns the two-byte commanded equivalence ratio reply into an air-fuel ratio by scaling it
 * against 14.7, and formats it with two decimals.
 */
package com.obmeren.obd.obdcommands.commands.fuel;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

import java.util.Locale;

/**
 *  Command 01 44 (PID 0x44)
 *  Calculates the commanded air-fuel ratio from the equivalence ratio.
 */

public class CommandedAirFuelRatioCommand extends ObdCommand {

    private float afr = 0.0f;

    public CommandedAirFuelRatioCommand() {
        super(CommandPids.CommandedAirFuelRatioCommand_0144.getPid());
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(4);
        // The 16-bit value at indices 2 and 3 is divided by 32768, so 0x8000 gives a ratio of
        // exactly 1.0.
        float equivalenceRatio = ((buffer.get(2) * 256.0f) + buffer.get(3)) / 32768.0f;
        float stoichiometricRatio = 14.7f;
        // Demo bytes 13 0F give 4879 / 32768 = 0.1489, which times 14.7 is shown as 2.19.
        afr = equivalenceRatio * stoichiometricRatio;
    }

    @Override
    public String getFormattedResult(Context ctx) {
        return String.format(Locale.US, "%.2f", getAirFuelRatio());
    }

    @Override
    public float getNumericResult() {
        return (float) getAirFuelRatio();
    }

    public double getAirFuelRatio() {
        return afr;
    }

    @Override
    public String getName() {
        return AvailableCommandNames.COMMANDED_AIR_FUEL_RATIO.getValue();
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.COMMANDED_AIR_FUEL_RATIO.getName());
    }

    @Override
    public String[] getDemoCoreCommands() {
        // For the request 01 44, replacing the first character with 4 gives the reply prefix 41
        // 44, to which each canned data pair is appended.
        String newCmd = "4" + cmd.substring(1);
        return new String[] {
            newCmd + " 13 0F",
            newCmd + " 08 FF",
            newCmd + " 17 1F",
            newCmd + " 12 5F",
            newCmd + " 15 7F"
        };
    }

    @Override
    public String getId() {
        // Appends f to the inherited id, so this command's id differs from the one the superclass
        // builds.
        return super.getId() + "f";
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }
}
