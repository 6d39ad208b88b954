/*
 * Asks which PIDs in the 21 to 40 range are supported, using the CommandPids value and a four-byte
 * reply length. Demo mode derives one fixed reply from cmd.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.AvailablePidsCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class AvailablePidsCommand_21_40 extends AvailablePidsCommand {

    public AvailablePidsCommand_21_40() {
        super(CommandPids.AvailablePidsCommand_21_40_0120.getPid());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }

    @Override
    public String getName() {
        return AvailableCommandNames.PIDS_21_40.getValue();
    }

    @Override
    public String[] getDemoCoreCommands() {
        // The demo reply replaces the first character of cmd with 4 and appends four fixed bytes.
        // A cmd of 0120 would give 4120 00 00 10 00. cmd must be non-empty, or substring(1)
        // throws.
        return new String[] {"4" + cmd.substring(1) + " 00 00 10 00"};
    }
}
