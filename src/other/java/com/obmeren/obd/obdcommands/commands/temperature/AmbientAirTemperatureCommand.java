/*
 * Defines the ambient air temperature command by passing the
 * CommandPids.AmbientAirTemperatureCommand_0146 PID and the AMBIENT_AIR_TEMP names to
 * TemperatureCommand. It reports one response byte.
 */
package com.obmeren.obd.obdcommands.commands.temperature;

import android.content.Context;

import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class AmbientAirTemperatureCommand extends TemperatureCommand {

    public AmbientAirTemperatureCommand() {
        super(CommandPids.AmbientAirTemperatureCommand_0146.getPid());
    }

    /**
     * Accepts any TemperatureCommand as the copy source, not only this subclass.
     */
    public AmbientAirTemperatureCommand(TemperatureCommand other) {
        super(other);
    }

    @Override
    public String getName() {
        return AvailableCommandNames.AMBIENT_AIR_TEMP.getValue();
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.AMBIENT_AIR_TEMP.getName());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }
}
