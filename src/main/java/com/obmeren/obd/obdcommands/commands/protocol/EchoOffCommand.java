/*
 * Sends AT E0 through the ObdProtocolCommand base. The copy constructor delegates to the base copy
 * constructor.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.ObdProtocolCommand;

public class EchoOffCommand extends ObdProtocolCommand {

    public EchoOffCommand() {
        super("AT E0");
    }

    public EchoOffCommand(EchoOffCommand other) {
        super(other);
    }

    public String getName() {
        return "Echo Off";
    }

}
