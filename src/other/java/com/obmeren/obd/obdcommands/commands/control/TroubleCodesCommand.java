/*
 * Requests the stored trouble codes through the shared multi-ECU trouble-code base. Besides the
 * PID and names, it gives demo replies that depend on the protocol of the current Session.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.BaseMultiTroubleCodesCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.session.Session;

public class TroubleCodesCommand extends BaseMultiTroubleCodesCommand {

    public TroubleCodesCommand () {
        super(CommandPids.TroubleCodesCommand_03.getPid());
    }
    /**
     * Targets a single ECU by id; unlike the pending and permanent commands, this class has no
     * copy constructor.
     */
    public TroubleCodesCommand (String ecuId) {
        super(CommandPids.TroubleCodesCommand_03.getPid(), ecuId);
    }

    @Override
    public String getName() {
        return AvailableCommandNames.TROUBLE_CODES.getValue();
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.TROUBLE_CODES.getName());
    }

    @Override
    public String[] getDemoCoreCommands() {
        String[] coreCom;
        // The protocol is read from the Session singleton on each call, so the demo data follows
        // the session's current setting.
        ObdProtocol pl = Session.getInstance().getProtocol();

        if(pl == ObdProtocol.ISO_14230_4_KWP) {
            // KWP gets two reply lines from different ECU addresses in one string.
            coreCom = new String[]{"\t80 F1 10 43 11 25 34 58 00 00 ZZ\n" +
                    "80 F1 08 43 01 12 00 00 00 00 ZZ"};
        } else if (pl == ObdProtocol.ISO_15765_4_CAN){
            coreCom = new String[]{" 7E8 10 0C 43 00 00"};
        } else {
            // Any other protocol gets an empty array, so no demo reply is offered.
            coreCom = new String[] {};
        }

        return coreCom;
    }
}
