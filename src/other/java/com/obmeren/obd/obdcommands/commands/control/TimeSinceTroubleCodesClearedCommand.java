/*
 * Requests PID 014E and leaves parsing and formatting to TimeObdCommand. Both of its names come
 * from the TIME_SINCE_TC_CLEARED entry of AvailableCommandNames.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.TimeObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class TimeSinceTroubleCodesClearedCommand extends TimeObdCommand {

    public TimeSinceTroubleCodesClearedCommand() {
        super(CommandPids.TimeSinceTroubleCodesClearedCommand_014E.getPid());
    }

    @Override
    public String getName() {
        return AvailableCommandNames.TIME_SINCE_TC_CLEARED.getValue();
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.TIME_SINCE_TC_CLEARED.getName());
    }
}
