package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.BaseDtcCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

/**
 * Pending Trouble Codes
 * Shows the diagnostic trouble codes as detected during the current or last drive cycle but are yet to mature
 * They do not turn on the MIL (malfunction indicator light)
 */
public class PendingDtcCommand extends BaseDtcCommand {
    /**
     * Requests pending codes with the pid from CommandPids.
     */
    public PendingDtcCommand() {
        super( CommandPids.PendingTroubleCodesCommand_07.getPid());
    }

    /**
     * Same request, with the source ECU id passed to the base class.
     */
    public PendingDtcCommand(String sourceEcuId) {
        super( CommandPids.PendingTroubleCodesCommand_07.getPid(), sourceEcuId);
    }
    /**
     * Passes the other command and a source ECU id to the base class copy constructor.
     */
    public PendingDtcCommand(PendingDtcCommand other, String sourceEcuId) {
        super(other, sourceEcuId);
    }

    @Override
    public String getName() {
        return AvailableCommandNames.PENDING_TROUBLE_CODES.getValue();
    }

    @Override
    public String getCommandName(Context context) {
        // Display text is read from Android resources, while getName returns the enum's plain
        // value.
        return context.getString(AvailableCommandNames.PENDING_TROUBLE_CODES.getName());
    }

    @Override
    public String[] getDemoCoreCommands(){
        return new String[]{ " 7E8 10 0C 47 00 00 00"};
    }
}
