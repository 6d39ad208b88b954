/*
 * Defines the engine coolant temperature command from the
 * CommandPids.EngineCoolantTemperatureCommand_0105 PID and the ENGINE_COOLANT_TEMP names on top of
 * TemperatureCommand. It expects a single response byte.
 */
package com.obmeren.obd.obdcommands.commands.temperature;

import android.content.Context;

import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class EngineCoolantTemperatureCommand extends TemperatureCommand {

    public EngineCoolantTemperatureCommand() {
        super(CommandPids.EngineCoolantTemperatureCommand_0105.getPid());
    }

    /**
     * The copy source can be any TemperatureCommand subclass.
     */
    public EngineCoolantTemperatureCommand(TemperatureCommand other) {
        super(other);
    }

    @Override
    public String getName() {
        return AvailableCommandNames.ENGINE_COOLANT_TEMP.getValue();
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.ENGINE_COOLANT_TEMP.getName());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }
}
