/*
 * Reads fuel rail pressure from two data bytes as ((A*256)+B)*10. Unit conversion and formatting
 * are left to PressureCommand.
 */
package com.obmeren.obd.obdcommands.commands.pressure;

import android.content.Context;

import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class FuelRailPressureCommand extends PressureCommand {

    /**
     * <p>FuelRailPressureCommand class.</p>
     */
    public FuelRailPressureCommand() {
        super(CommandPids.FuelRailPressureCommand_0123.getPid());
    }

    /** {@inheritDoc} */
    @Override
    protected final int preparePressureValue() {
        // The two bytes form a big-endian 16-bit value that is multiplied by ten. The largest
        // result, 65535*10 = 655350, still fits an int. Demo 41 23 4C 75 gives (76*256+117)*10 =
        // 195730.
        return (buffer.get(2) * 256 + buffer.get(3)) * 10;
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return AvailableCommandNames.FUEL_RAIL_PRESSURE.getValue();
    }

    /** {@inheritDoc} */
    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.FUEL_RAIL_PRESSURE.getName());
    }

    /** {@inheritDoc} */
    @Override
    public int getAmountOfResponseBytes() {
    	return 2;
    }

    /** {@inheritDoc} */
    @Override
    public String[] getDemoCoreCommands() {
        return new String[] {
            "41 23 4C 75",
            "41 23 2D 15",
            "41 23 64 78",
            "41 23 76 18",
            "41 23 5A D7"
        };
    }
}
