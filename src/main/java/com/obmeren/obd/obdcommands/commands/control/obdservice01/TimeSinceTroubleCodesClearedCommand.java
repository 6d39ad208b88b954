/*
 * Supplies the PID and the name strings for time since trouble codes were cleared; all decoding
 * and formatting come from TimeObdCommand.
 */
package com.obmeren.obd.obdcommands.commands.control.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.TimeObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

/**
 * “Time since trouble codes cleared” parser
 */
public class TimeSinceTroubleCodesClearedCommand extends TimeObdCommand {

    public TimeSinceTroubleCodesClearedCommand() {
        super(CommandPids.TimeSinceTroubleCodesClearedCommand_014E.getPid());
    }

    @Override
    public String getCommandName(final Context context) {
        // Looks up the localized name through the Context; getName below returns the enum's
        // non-localized value.
        return context.getString(AvailableCommandNames.TIME_SINCE_TC_CLEARED.getName());
    }

    @Override
    public String getName() {
        return AvailableCommandNames.TIME_SINCE_TC_CLEARED.getValue();
    }

}
