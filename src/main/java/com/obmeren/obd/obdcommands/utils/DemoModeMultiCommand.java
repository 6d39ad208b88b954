package com.obmeren.obd.obdcommands.utils;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;

import java.io.OutputStream;

/**
 * Obd command for work with demo mode.
 * This interface include abstract params and methods to ObdCommand.
 */

public interface DemoModeMultiCommand {

    /**
     * msgId and outputStream pass through unchanged; the child variant does the same for one given
     * command.
     */
    void runDemo(final int msgId, final OutputStream outputStream);

    void runChildCommandDemo(final ObdCommand command, final int msgId, final OutputStream outputStream);
}
