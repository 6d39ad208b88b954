/*
 * Reports engine oil temperature from a one-byte reply. Decoding and unit handling are inherited
 * from TemperatureCommand; this class supplies the PID, the ENGINE_OIL_TEMP names, the byte count
 * and demo replies.
 */
package com.obmeren.obd.obdcommands.commands.engine.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.TemperatureCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class OilTempCommand extends TemperatureCommand {

    public OilTempCommand() {
        super(CommandPids.OilTempCommand_015C.getPid());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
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
    public String[] getDemoCoreCommands() {
        // The second entry has two headers, 7E8 and 7E9, each returning a different byte, so demo
        // mode shows per-ECU results.
        return new String[]{
                "7E8 03 " + "4" + cmd.substring(1) + "  0F",
                "7E8 03 " + "4" + cmd.substring(1) + "  0F\n" +
                        "7E9 03 " + "4" + cmd.substring(1) + "  0D"
        };
    }
}
