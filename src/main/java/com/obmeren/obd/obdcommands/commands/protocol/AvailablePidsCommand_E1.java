/*
 * Asks which PIDs from E1 onward are supported by passing the CommandPids 01E0 value to the
 * AvailablePidsCommand base. The reply is declared as four data bytes, and the name comes from
 * AvailableCommandNames.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.AvailablePidsCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class AvailablePidsCommand_E1 extends AvailablePidsCommand {

    public AvailablePidsCommand_E1() {
        super(CommandPids.AvailablePidsCommand_01E0.getPid());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }

    @Override
    public String getName() {
        return AvailableCommandNames.PIDS_E1.getValue();
    }
}
