/*
 * Defines the air intake temperature command by supplying the PID from
 * CommandPids.AirIntakeTemperatureCommand_010F and the AIR_INTAKE_TEMP names to
 * TemperatureCommand. It also states that a reply carries one data byte.
 */
package com.obmeren.obd.obdcommands.commands.temperature;

import android.content.Context;

import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class AirIntakeTemperatureCommand extends TemperatureCommand {

    public AirIntakeTemperatureCommand() {
        super(CommandPids.AirIntakeTemperatureCommand_010F.getPid());
    }

    @Override
    public void writeCmdLogs() {
        super.writeCmdLogs();
    }

    public AirIntakeTemperatureCommand(AirIntakeTemperatureCommand other) {
        super(other);
    }

    @Override
    public String getName() {
        return AvailableCommandNames.AIR_INTAKE_TEMP.getValue();
    }

    @Override
    public String getCommandName(Context context) {
        // Unlike getName, which returns the enum's fixed value, this resolves the enum's string
        // resource through the given Context.
        return context.getString(AvailableCommandNames.AIR_INTAKE_TEMP.getName());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }
}
