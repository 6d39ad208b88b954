/*
 * Reads engine coolant temperature through the TemperatureCommand base. It supplies the PID, a
 * localized display name, a fixed non-localized name and a one-byte response size.
 */
package com.obmeren.obd.obdcommands.commands.temperature.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.TemperatureCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

/**
 * <p>
 * EngineCoolantTemperatureCommand class.
 * </p>
 *
 */
public class EngineCoolantTemperatureCommand extends TemperatureCommand {

    public EngineCoolantTemperatureCommand() {
        super(CommandPids.EngineCoolantTemperatureCommand_0105.getPid());
    }

    @Override
    public String getCommandName(Context context) {
        // Resolves the name from a string resource through the given Context, while getName below
        // returns the fixed value.
        return context.getString(AvailableCommandNames.ENGINE_COOLANT_TEMP.getName());
    }

    @Override
    public String getName() {
        return AvailableCommandNames.ENGINE_COOLANT_TEMP.getValue();
    }

    /** {@inheritDoc} */
    @Override
    public int getAmountOfResponseBytes() {
        // The reply carries one data byte.
        return 1;
    }
}
