/*
 * Sends ATH0 through the ObdProtocolCommand base. The copy constructor delegates to the base copy
 * constructor.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.ObdProtocolCommand;

public class HeadersOffCommand extends ObdProtocolCommand {

    public HeadersOffCommand() {
        super("ATH0");
    }

    public HeadersOffCommand(HeadersOffCommand other) {
        super(other);
    }

    public String getName() {
        return "Headers disabled";
    }

}
