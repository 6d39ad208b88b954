package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.BaseDtcCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

/**
 * Permanent Trouble Codes.
 * Shows the diagnostic trouble codes that the MIL (malfunction indicator light) is turned on.
 * These codes will be erased only if the ECU is sure the fault has been repaired
 */
public class PermanentDtcCommand extends BaseDtcCommand {
    /**
     * Requests permanent codes with the pid from CommandPids.
     */
    public PermanentDtcCommand() {
        super( CommandPids.PermanentTroubleCodesCommand_0A.getPid());
    }

    /**
     * Same request, with the source ECU id passed to the base class.
     */
    public PermanentDtcCommand(String sourceEcuId) {
        super( CommandPids.PermanentTroubleCodesCommand_0A.getPid(), sourceEcuId);
    }
    /**
     * Passes the other command and a source ECU id to the base class copy constructor.
     */
    public PermanentDtcCommand(PermanentDtcCommand other, String sourceEcuId) {
        super(other, sourceEcuId);
    }

    @Override
    public String getName() {
        return AvailableCommandNames.PERMANENT_TROUBLE_CODES.getValue();
    }

    @Override
    public String getCommandName(Context context) {
        // Display text is read from Android resources, while getName returns the enum's plain
        // value.
        return context.getString(AvailableCommandNames.PERMANENT_TROUBLE_CODES.getName());
    }

    @Override
    public String[] getDemoCoreCommands(){
        return new String[]{ "7E8 10 0C 4A 00 00"};
    }
}
