/*
 * Sends the CommandPids ATH1 value through the ObdProtocolCommand base. The copy constructor
 * delegates to the base copy constructor.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.ObdProtocolCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class HeadersOnCommand extends ObdProtocolCommand {

    public HeadersOnCommand() {
        super(CommandPids.HeadersOnCommand_ATH1.getPid());
    }

    public HeadersOnCommand(HeadersOnCommand other) {
        super(other);
    }

    public String getName() {
        return "Headers enabled";
    }

}
