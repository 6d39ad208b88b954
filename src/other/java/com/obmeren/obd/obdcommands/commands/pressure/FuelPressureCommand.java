/*
 * Requests fuel pressure and overrides the base decoding to scale the single data byte by three.
 * PressureCommand then converts the result to the unit the user selected. The rest only supplies
 * names, the PID, the reply length and demo replies.
 */
package com.obmeren.obd.obdcommands.commands.pressure;

import android.content.Context;

import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class FuelPressureCommand extends PressureCommand {

    /**
     * Construct a new {@link #FuelPressureCommand()} object that returns
     * the fuel system pressure.
     */
    public FuelPressureCommand() {
        super(CommandPids.FuelPressureCommand_010A.getPid());
    }

    /** {@inheritDoc} */
    @Override
    protected final int preparePressureValue() {
        // Each count is worth 3, so bytes 0x00 to 0xFF give 0 to 765. The demo reply 41 0A 4C
        // gives 76 * 3 = 228.
        return buffer.get(2) * 3;
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return AvailableCommandNames.FUEL_PRESSURE.getValue();
    }

    /** {@inheritDoc} */
    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.FUEL_PRESSURE.getName());
    }

    /** {@inheritDoc} */
    @Override
    public int getAmountOfResponseBytes() {
    	return 1;
    }

    /** {@inheritDoc} */
    @Override
    public String[] getDemoCoreCommands() {
        // Every reply uses the same two leading bytes, so only the third byte varies; 2D gives 45
        // * 3 = 135.
        return new String[] {
            "41 0A 4C",
            "41 0A 2D",
            "41 0A 64",
            "41 0A 76",
            "41 0A 5A"
        };
    }
}
