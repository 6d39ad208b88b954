/*
 * A list of CustomDtcCommand objects built from fixed pid constants: the eleven listed in the
 * constructor, then the four from getService0x13Commands, fifteen in all. The static helpers
 * return a fresh list of pid strings on each call, so callers may change them without affecting
 * each other or this list.
 */
package com.obmeren.obd.obdcommands.model;

import com.obmeren.obd.obdcommands.commands.control.CustomDtcCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;

import java.util.ArrayList;
import java.util.List;

public class DtcCommands extends ArrayList<CustomDtcCommand> {
    public DtcCommands(){
        // A capacity of 20 leaves room above the fifteen commands added, so filling the list never
        // resizes it.
        super(20);
        add(new CustomDtcCommand(CommandPids.CustomDtcCommand_19028D.getPid()));
        add(new CustomDtcCommand(CommandPids.CustomDtcCommand_190223.getPid()));
        add(new CustomDtcCommand(CommandPids.CustomDtcCommand_190208.getPid()));
        add(new CustomDtcCommand(CommandPids.CustomDtcCommand_190278.getPid()));
        add(new CustomDtcCommand(CommandPids.CustomDtcCommand_1902FF.getPid()));
        add(new CustomDtcCommand(CommandPids.CustomDtcCommand_1800FF00.getPid()));
        add(new CustomDtcCommand(CommandPids.CustomDtcCommand_1802FF00.getPid()));
        add(new CustomDtcCommand(CommandPids.CustomDtcCommand_1802FFFF.getPid()));
        add(new CustomDtcCommand(CommandPids.CustomDtcCommand_1800FFFF.getPid()));
        add(new CustomDtcCommand(CommandPids.CustomDtcCommand_18FF00.getPid()));
        add(new CustomDtcCommand(CommandPids.CustomDtcCommand_17FF00.getPid()));

        // Reusing getService0x13Commands keeps these four pids in one place, shared with outside
        // callers of that method.
        for (String pid: getService0x13Commands()) {
            add(new CustomDtcCommand(pid));
        }
    }


    /**
     * Returns two pids that are also in the constructor's list.
     */
    public static List<String> getLogCommands() {
        List<String> temp = new ArrayList<>();

        temp.add(CommandPids.CustomDtcCommand_190278.getPid());
        temp.add(CommandPids.CustomDtcCommand_1902FF.getPid());

        return temp;
    }

    public static List<String> getService0x13Commands() {
        List<String> temp = new ArrayList<>();

        temp.add(CommandPids.CustomDtcCommand_13FF00.getPid());
        temp.add(CommandPids.CustomDtcCommand_130000.getPid());
        temp.add(CommandPids.CustomDtcCommand_13FFFF.getPid());
        temp.add(CommandPids.CustomDtcCommand_1300FF00.getPid());

        return temp;
    }

}
