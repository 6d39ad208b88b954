/*
 * Asks which PIDs in the 61 to 80 range are supported, using the CommandPids value and a four-byte
 * reply length. Demo mode gives an empty reply for 02-prefixed commands and a zero bitmap
 * otherwise.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.AvailablePidsCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class AvailablePidsCommand_61_80 extends AvailablePidsCommand {

    public AvailablePidsCommand_61_80() {
        super(CommandPids.AvailablePidsCommand_61_80_0160.getPid());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }

    @Override
    public String getName() {
        return AvailableCommandNames.PIDS_61_80.getValue();
    }

    @Override
    public String[] getDemoCoreCommands() {
        String strCommand = cmd.replaceAll("\\s", "");
        if (strCommand.startsWith("02")) {
            // The reply is an array holding one empty string, not an empty array.
            return new String[]{""};
        }
        // A cmd of 0160 would give 4160 00 00 00 00, since the first character is replaced with 4.
        return new String[] {"4" + cmd.substring(1) + " 00 00 00 00"};
    }
}
