/*
 * Reads fuel rail pressure from two data bytes as ((A*256)+B)*0.079 and truncates the result to an
 * int. It builds its demo replies from its own command string instead of fixed literals.
 */
package com.obmeren.obd.obdcommands.commands.pressure;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class FuelRailPressure22Command extends PressureCommand {

    /**
     * Construct a new {@link #FuelRailPressure22Command()} object that returns
     * the fuel rail pressure. <br><br>
     * Calculation: ((A*256)+B)*0.079
     */
    public FuelRailPressure22Command() {
        super(CommandPids.FuelRailPressure22Command_0122.getPid());
    }

    /** {@inheritDoc} */
    @Override
    protected final int preparePressureValue() {
        // The double product is cast to int, so any fraction is dropped. Data bytes 0F 4C give
        // (15*256+76)*0.079 = 309.36, which is stored as 309.
        return (int) ((buffer.get(2) * 256 + buffer.get(3)) * 0.079);
    }

    /** {@inheritDoc} */
    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(R.string.fuel_rail_pressure_01_22);
    }

    /** {@inheritDoc} */
    @Override
    public String[] getDemoCoreCommands() {
        // Replacing the first character of the request with 4 forms the reply header. This keeps
        // the demo lines in step with whatever PID the constructor set.
        String cmd = "4" + this.cmd.substring(1);
        return new String[] {
            cmd + " 0F 4C",
            cmd + " 1F 2D",
            cmd + " 2F 14",
            cmd + " 3F 76",
            cmd + " 4F 5A"
        };
    }

    /** {@inheritDoc} */
    @Override
    public int getAmountOfResponseBytes() {
    	return 2;
    }

    @Override
    public String getName() {
        return "FuelRailPressure22Command";
    }
}
