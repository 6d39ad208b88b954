/*
 * Requests monitor status on PID 0101 and leaves decoding of the four data bytes to
 * BaseMonitorStatusCommand.
 */
package com.obmeren.obd.obdcommands.commands.control;

import com.obmeren.obd.obdcommands.enums.CommandPids;

public class MonitorStatusCommand extends BaseMonitorStatusCommand {

    public MonitorStatusCommand() {
        super(CommandPids.MonitorStatusCommand_0101.getPid());
    }

    @Override
    public String getId() {
        // The "_2" suffix separates this id from DtcMilStatusCommand's "_1" on the same PID.
        return super.getId().concat("_2");
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }
}
