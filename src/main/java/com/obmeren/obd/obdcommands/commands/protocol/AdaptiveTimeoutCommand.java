package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.ObdProtocolCommand;

/**
 * Sends the AT AT[n] command to set the adaptive timing mode of the adapter.
 */
public class AdaptiveTimeoutCommand extends ObdProtocolCommand {

    /**
     * The mode is appended verbatim, so mode 2 sends "AT AT2".
     */
    public AdaptiveTimeoutCommand(int mode) {
        super("AT AT" + mode);
    }

    /**
     * Copy constructor; the base class copies the other command.
     */
    public AdaptiveTimeoutCommand(AdaptiveTimeoutCommand other) {
        super(other);
    }

    @Override
    public String getName() {
        return "Adaptive timing set";
    }

}
