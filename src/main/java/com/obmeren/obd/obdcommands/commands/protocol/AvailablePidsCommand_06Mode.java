/*
 * Wraps any command string the caller passes as an available-PIDs query. getName adds cmd to the
 * class simple name, so each command gets its own name.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.AvailablePidsCommand;

public class AvailablePidsCommand_06Mode extends AvailablePidsCommand {

    public AvailablePidsCommand_06Mode(String command) {
        super(command);
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName() + "_" + cmd;
    }
}
