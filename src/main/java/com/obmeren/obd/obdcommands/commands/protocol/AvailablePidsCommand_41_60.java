/*
 * Asks which PIDs in the 41 to 60 range are supported, using the CommandPids value and a four-byte
 * reply length. Demo replies depend on whether the whitespace-free command starts with 02 and on
 * frameId.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.AvailablePidsCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class AvailablePidsCommand_41_60 extends AvailablePidsCommand {

    public AvailablePidsCommand_41_60() {
        super(CommandPids.AvailablePidsCommand_41_60_0140.getPid());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }

    @Override
    public String getName() {
        return AvailableCommandNames.PIDS_41_60.getValue();
    }

    @Override
    public String[] getDemoCoreCommands() {
        String strCommand = cmd.replaceAll("\\s", "");
        // For 02-prefixed commands, frameId 00 yields NODATA, and frameIds 01 and 02 yield a 42 40
        // line that carries frameId. Any other frameId, or a non-02 command, falls through to the
        // all-zero 41 40 reply.
        if (strCommand.startsWith("02")) {
           if(frameId.equals("00")) {
               return new String[]{"NODATA"};
           } else if(frameId.equals("01")) {
                return new String[]{"7E8 06 42 40 "+frameId+" 98 00 00 00"};
            } else if(frameId.equals("02")) {
                return new String[]{"7E8 06 42 40 "+frameId+" 98 1A 80 12"};
            }
        }
        return new String[]{"7E8 06 41 40 00 00 00 00"};
    }
}
