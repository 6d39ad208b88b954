/*
 * Sets the adapter header back to the default for a given protocol. Each constructor passes that
 * protocol's default header command text to ObdSetHeaderCommand and keeps the matching
 * DefaultHeaderCommand entry. getName appends that entry's command, so reset commands for
 * different protocols get distinct names.
 */
package com.obmeren.obd.obdcommands.commands.control;

import com.obmeren.obd.obdcommands.enums.DefaultHeaderCommand;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.utils.DemoModeCommand;

public class ResetHeaderCommand extends ObdSetHeaderCommand implements DemoModeCommand {
    private final DefaultHeaderCommand defaultHeaderCommand;
    public ResetHeaderCommand(int obdProtocol) {
        super(DefaultHeaderCommand.getCommand(obdProtocol));

        defaultHeaderCommand = DefaultHeaderCommand.getDefaultHeaderCommand(obdProtocol);
    }
    public ResetHeaderCommand(ObdProtocol protocol) {
        super(DefaultHeaderCommand.getCommand(protocol));

        defaultHeaderCommand = DefaultHeaderCommand.getDefaultHeaderCommand(protocol);
    }

    @Override
    public String[] getDemoCoreCommands() {
        // In demo mode the adapter's reply is always "OK".
        return new String[]{ "OK"};
    }

    @Override
    public String getName() {
        String commandName = "ResetHeaderCommand";
        commandName = commandName.concat("_");
        commandName = commandName.concat(super.getName());

        // When the protocol has no default entry, the name ends in "_NULL" instead of the header
        // command.
        commandName = commandName.concat(defaultHeaderCommand == null ? "_NULL" : "_".concat(defaultHeaderCommand.getCommand()));
        return commandName;
    }
}
