package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.ObdProtocolCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;

/**
 * This method sends the ATZ command to the adapter, which fully reset and restart the adapter.
 */

public class ObdResetCommand extends ObdProtocolCommand {

    /**
     * <p>Constructor for ObdResetCommand.</p>
     */
    public ObdResetCommand() {
        // ATZ restarts the adapter, so AT settings sent before it no longer apply once it
        // completes.
        super(CommandPids.ObdResetCommand_ATZ.getPid());
    }

    /**
     * <p>Constructor for ObdResetCommand.</p>
     *
     * @param other a {@link com.obmeren.obd.obdcommands.commands.protocol.ObdResetCommand} object.
     */
    public ObdResetCommand(ObdResetCommand other) {
        // Copy constructor; all copied state is handled by the base class.
        super(other);
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        // Fixed literal rather than a value from AvailableCommandNames.
        return "ObdResetCommand";
    }
}
