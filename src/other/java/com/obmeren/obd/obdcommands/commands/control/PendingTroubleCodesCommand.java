/*
 * Requests the pending trouble codes through the shared multi-ECU trouble-code base, which does
 * the parsing; this class supplies only the PID, the names and a demo reply.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.BaseMultiTroubleCodesCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class PendingTroubleCodesCommand extends BaseMultiTroubleCodesCommand {

    public PendingTroubleCodesCommand() {
        super(CommandPids.PendingTroubleCodesCommand_07.getPid());
    }

    public PendingTroubleCodesCommand(String ecuId) {
        super(CommandPids.PendingTroubleCodesCommand_07.getPid(), ecuId);
    }

    /**
     * Copies another pending-codes command for a different ECU id through the base copy
     * constructor.
     */
    public PendingTroubleCodesCommand(PendingTroubleCodesCommand other, String ecuId) {
        super(other, ecuId);
    }

    @Override
    public String getName() {
        return AvailableCommandNames.PENDING_TROUBLE_CODES.getValue();
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.PENDING_TROUBLE_CODES.getName());
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Demo mode returns one canned reply line, whatever the protocol.
        String[] coreCom;
        coreCom = new String[]{
                " 7E8 10 0C 47 00 00 00"
        };
        return coreCom;
    }
}
