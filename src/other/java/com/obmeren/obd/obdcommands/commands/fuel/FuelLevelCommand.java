/*
 * Converts the one-byte fuel tank level reply to a percentage of 255 and exposes it under the
 * FUEL_LEVEL names.
 */
package com.obmeren.obd.obdcommands.commands.fuel;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

/**
 *  Fuel Tank Level Input
 *  01 2F - Percentage  100 * A  / 255
 */

public class FuelLevelCommand extends PercentageObdCommand {

    public FuelLevelCommand() {
        super(CommandPids.FuelLevelCommand_012F.getPid());
    }

    @Override
    protected void performCalculations() {
        // Replaces the inherited calculation and reads only index 2; byte 0x80 = 128 gives 12800 /
        // 255 = 50.2.
        percentage = (buffer.get(2) * 100.0f) / 255.0f;
    }

    @Override
    public String getName() {
        return AvailableCommandNames.FUEL_LEVEL.getValue();
    }

    public float getFuelLevel() {
        // Same value as the percentage field set by performCalculations.
        return percentage;
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.FUEL_LEVEL.getName());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }
}
