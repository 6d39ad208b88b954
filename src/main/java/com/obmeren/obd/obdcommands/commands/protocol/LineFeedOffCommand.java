/*
 * Sends AT L0 through the ObdProtocolCommand base. The copy constructor delegates to the base copy
 * constructor.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.ObdProtocolCommand;

public class LineFeedOffCommand extends ObdProtocolCommand {

    public LineFeedOffCommand() {
        super("AT L0");
    }

    public LineFeedOffCommand(LineFeedOffCommand other) {
        super(other);
    }

    public String getName() {
        return "Line Feed Off";
    }

}
