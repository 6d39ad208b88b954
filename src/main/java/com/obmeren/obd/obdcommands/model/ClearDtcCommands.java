/*
 * A ready-made list of four ResetCustomTroubleCodesCommand objects, one per reset pid constant.
 * Callers run them in the fixed order they were added.
 */
package com.obmeren.obd.obdcommands.model;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.protocol.ResetCustomTroubleCodesCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;

import java.util.ArrayList;

public class ClearDtcCommands extends ArrayList<ObdCommand> {
    public ClearDtcCommands(){
        // The capacity of 4 matches the number of commands added below.
        super(4);
        add(new ResetCustomTroubleCodesCommand(CommandPids.ResetCustomTroubleCodesCommand_14.getPid()));
        add(new ResetCustomTroubleCodesCommand(CommandPids.ResetCustomTroubleCodesCommand_14FF00.getPid()));
        add(new ResetCustomTroubleCodesCommand(CommandPids.ResetCustomTroubleCodesCommand_14FFFF.getPid()));
        add(new ResetCustomTroubleCodesCommand(CommandPids.ResetCustomTroubleCodesCommand_14FFFFFF.getPid()));
    }
}
