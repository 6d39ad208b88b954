/*
 * Sends AT WS through the ObdProtocolCommand base. The copy constructor delegates to the base copy
 * constructor.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.ObdProtocolCommand;

public class ObdWarmstartCommand extends ObdProtocolCommand {

    public ObdWarmstartCommand() {
        super("AT WS");
    }

    public ObdWarmstartCommand(ObdWarmstartCommand other) {
        super(other);
    }

    @Override
    public String getName() {
        return "ObdWarmstartCommand";
    }

}
