/*
 * Reads intake air temperature through the TemperatureCommand base. It supplies the PID, a
 * localized display name, a fixed non-localized name and a one-byte response size.
 */
package com.obmeren.obd.obdcommands.commands.temperature.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.TemperatureCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class AirIntakeTemperatureCommand extends TemperatureCommand {

    /**
     * Constructor.
     */
    public AirIntakeTemperatureCommand() {
        super(CommandPids.AirIntakeTemperatureCommand_010F.getPid());
    }

    @Override
    public String getCommandName(Context context) {
        // Resolves the name from a string resource through the given Context; getName returns the
        // fixed value instead.
        return context.getString(AvailableCommandNames.AIR_INTAKE_TEMP.getName());
    }

    @Override
    public String getName() {
        return AvailableCommandNames.AIR_INTAKE_TEMP.getValue();
    }

    @Override
    public int getAmountOfResponseBytes() {
        // The reply carries one data byte.
        return 1;
    }
}
