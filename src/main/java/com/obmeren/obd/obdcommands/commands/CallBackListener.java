/*
 * Callback contract with two operations: resetting statistics and setting the commands that
 * statistics are kept for.
 */
package com.obmeren.obd.obdcommands.commands;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;

import java.util.Collection;

public interface CallBackListener {
    void resetStatistic();
    void setStatisticCommands(Collection<ObdCommand> commands);
}
