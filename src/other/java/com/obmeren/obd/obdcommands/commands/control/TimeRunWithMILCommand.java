/*
 * Requests PID 014D and relies on TimeObdCommand for parsing and formatting the response. This
 * class adds only the PID and its internal and localized names.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.TimeObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class TimeRunWithMILCommand extends TimeObdCommand {

    public TimeRunWithMILCommand() {
        super(CommandPids.TimeRunWithMILCommand_014D.getPid());
    }

    @Override
    public String getName() {
        return AvailableCommandNames.TIME_TRAVELED_MIL_ON.getValue();
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.TIME_TRAVELED_MIL_ON.getName());
    }
}
