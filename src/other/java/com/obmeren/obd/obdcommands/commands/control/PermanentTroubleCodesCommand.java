/*
 * Requests the permanent trouble codes through the shared multi-ECU trouble-code base, supplying
 * only the PID, the display names and one demo reply.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.BaseMultiTroubleCodesCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class PermanentTroubleCodesCommand extends BaseMultiTroubleCodesCommand {

    public PermanentTroubleCodesCommand () {
        super(CommandPids.PermanentTroubleCodesCommand_0A.getPid());
    }

    /**
     * Targets a single ECU by id.
     */
    public PermanentTroubleCodesCommand (String ecuId) {
        super(CommandPids.PermanentTroubleCodesCommand_0A.getPid(), ecuId);
    }

    /**
     * Copies another permanent-codes command for a different ECU id.
     */
    public PermanentTroubleCodesCommand (PermanentTroubleCodesCommand other, String ecuId) {
        super(other, ecuId);
    }

    @Override
    public String getName() {
        return AvailableCommandNames.PERMANENT_TROUBLE_CODES.getValue();
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.PERMANENT_TROUBLE_CODES.getName());
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Demo mode returns this single reply line for every protocol.
        return new String[]{"7E8 10 0C 4A 00 00"};
    }
}
