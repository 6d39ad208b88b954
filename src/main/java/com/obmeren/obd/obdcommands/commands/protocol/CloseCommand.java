/*
 * Sends AT PC through the ObdProtocolCommand base. The copy constructor delegates to the base copy
 * constructor.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.ObdProtocolCommand;

public class CloseCommand extends ObdProtocolCommand {

    public CloseCommand() {
        super("AT PC");
    }

    public CloseCommand(CloseCommand other) {
        super(other);
    }

    @Override
    public String getName() {
        return "Protocol Close";
    }

}
