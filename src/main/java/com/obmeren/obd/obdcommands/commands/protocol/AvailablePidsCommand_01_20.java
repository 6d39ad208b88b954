/*
 * Asks which PIDs in the 01 to 20 range are supported, using the AvailablePidsCommand base with a
 * PID taken from CommandPids. The optional flag is passed through to the base. The reply is
 * declared to carry four data bytes. Demo mode returns fixed replies chosen by the command prefix
 * and by frameId.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.AvailablePidsCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class AvailablePidsCommand_01_20 extends AvailablePidsCommand {

    public AvailablePidsCommand_01_20() {
        super(CommandPids.AvailablePidsCommand_01_20_0100.getPid());
    }

    public AvailablePidsCommand_01_20(boolean useMetric) {
        super(CommandPids.AvailablePidsCommand_01_20_0100.getPid(), useMetric);
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }

    @Override
    public String getName() {
        return AvailableCommandNames.PIDS_01_20.getValue();
    }

    @Override
    public String[] getDemoCoreCommands() {
        String strCommand = cmd.replaceAll("\\s", "");
        // The check runs on cmd with all whitespace removed. For commands starting with 02,
        // frameId 00 gives a two-line reply, and frameIds 01 and 02 give one line each that
        // includes frameId. Any other frameId, or any other command, falls through to the single
        // 41 00 reply.
        if (strCommand.startsWith("02")) {
            if(frameId.equals("00")) {
                return new String[]{"7E8 06 42 00 "+frameId+" 98 1A 80 12\n" + "7E9 06 42 00 "+frameId+" 03 3F A8 14"};
            } else if(frameId.equals("01")) {
                return new String[]{"7E8 06 42 00 "+frameId+" 98 00 00 00"};
            } else if(frameId.equals("02")) {
                return new String[]{"7E8 06 42 00 "+frameId+" 98 1A 80 12"};
            }
        }
        return new String[]{"7E8 06 41 00 98 1A 00 12"};
    }
}
