package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.ObdProtocolCommand;

public class TimeoutCommand extends ObdProtocolCommand {

    /**
     * @param timeout represents the maximum amount of time (from 0 to 255) to wait for a response
     */
    public TimeoutCommand(int timeout) {
        // Keeps only the low 8 bits and sends them as lowercase hex with no padding, e.g. 50 gives
        // "32" and 300 gives "2c".
        super("AT ST " + Integer.toHexString(timeout & 0xFF));
    }

    /**
     * <p>
     * Constructor for TimeoutCommand.
     * </p>
     *
     * @param other a {@link TimeoutCommand} object.
     */
    public TimeoutCommand(TimeoutCommand other) {
        super(other);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "TimeoutCommand";
    }
}
