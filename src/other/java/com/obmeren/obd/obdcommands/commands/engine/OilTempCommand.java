/*
 * Engine-oil temperature command whose decoding and formatting come entirely from
 * TemperatureCommand; it supplies the PID, the display names and a one-byte reply length.
 */
package com.obmeren.obd.obdcommands.commands.engine;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.temperature.TemperatureCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class OilTempCommand extends TemperatureCommand {

    /**
     * <p>Constructor for OilTempCommand.</p>
     */
    public OilTempCommand() {
        super(CommandPids.OilTempCommand_015C.getPid());
    }


    /**
     * <p>Copy constructor for OilTempCommand.</p>
     *
     * @param other a {@link OilTempCommand} object.
     */
    public OilTempCommand(OilTempCommand other) {
        // Delegates to the TemperatureCommand copy constructor, since this class holds no fields
        // of its own to copy.
        super(other);
    }

    @Override
    public String getName() {
        return AvailableCommandNames.ENGINE_OIL_TEMP.getValue();
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.ENGINE_OIL_TEMP.getName());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

}
