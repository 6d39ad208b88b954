/*
 * Requests stored trouble codes with the Mode 03 pid and leaves parsing to BaseDtcCommand; only
 * the name and the demo replies are defined here.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.BaseDtcCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.session.Session;

public class DtcCommand extends BaseDtcCommand {
    public DtcCommand() {
        super(CommandPids.TroubleCodesCommand_03.getPid());
    }

    public DtcCommand(String helpId) {
        super(CommandPids.TroubleCodesCommand_03.getPid(), helpId);
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.TROUBLE_CODES.getName());
    }

    @Override
    public String[] getDemoCoreCommands() {

        // Demo replies depend on the session's current protocol: a two-line KWP reply, a single
        // CAN frame, and an empty array for any other protocol, so those protocols have no canned
        // reply.
        ObdProtocol protocol = Session.getInstance().getProtocol();

        if (protocol == ObdProtocol.ISO_14230_4_KWP) {
            return new String[]{
                    "\t80 F1 10 43 11 25 34 58 00 00 ZZ\n"
                            + "80 F1 08 43 01 12 00 00 00 00 ZZ"
            };
        } else if (protocol == ObdProtocol.ISO_15765_4_CAN) {
            return new String[]{
                    " 7E8 10 0C 43 00 00"
            };
        } else {
            return new String[]{};
        }
    }

    @Override
    public String getName() {
        return AvailableCommandNames.TROUBLE_CODES.getValue();
    }
}
