/*
 * Asks which PIDs in the C1 to E0 range are supported by passing the CommandPids 01C0 value to the
 * AvailablePidsCommand base. The reply is declared as four data bytes, and the name comes from
 * AvailableCommandNames.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.AvailablePidsCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class AvailablePidsCommand_C1_E0 extends AvailablePidsCommand {

    public AvailablePidsCommand_C1_E0() {
        super(CommandPids.AvailablePidsCommand_01C0.getPid());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }

    @Override
    public String getName() {
        return AvailableCommandNames.PIDS_C1_E0.getValue();
    }
}
