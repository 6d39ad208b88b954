/*
 * Defines the barometric pressure request. It passes its PID string to PressureCommand and keeps
 * that class's default decoding, which reads one data byte and treats it as kPa.
 */
package com.obmeren.obd.obdcommands.commands.pressure;

import android.content.Context;

import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class BarometricPressureCommand extends PressureCommand {

    /**
     * <p>BarometricPressureCommand class.</p>
     */
    public BarometricPressureCommand() {
        super(CommandPids.BarometricPressureCommand_0133.getPid());
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return AvailableCommandNames.BAROMETRIC_PRESSURE.getValue();
    }

    /** {@inheritDoc} */
    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.BAROMETRIC_PRESSURE.getName());
    }

    /** {@inheritDoc} */
    @Override
    public int getAmountOfResponseBytes() {
    	// One data byte follows the two leading reply bytes, which matches the default
    	// preparePressureValue reading buffer index 2.
    	return 1;
    }

    /** {@inheritDoc} */
    @Override
    public String[] getDemoCoreCommands() {
        // These are canned replies in which the last byte is the value. If the bytes land in the
        // buffer in order, 4C gives 76 and 64 gives 100.
        return new String[] {
            "41 33 4C",
            "41 33 2D",
            "41 33 64",
            "41 33 76",
            "41 33 5A"
        };
    }
}
