package com.obmeren.obd.obdcommands.commands.protocol;

import com.obmeren.obd.obdcommands.commands.base.ObdProtocolCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;

/**
 * This command will reset the OBD device to it's default settings.
 */
public class ElmResetCommand extends ObdProtocolCommand {

    public ElmResetCommand() {
        // Settings sent earlier, such as echo or header mode, must be sent again after this reset.
        super(CommandPids.ObdResetCommand_ATZ.getPid());
    }

    public ElmResetCommand(ElmResetCommand other) {
        super(other);
    }

    @Override
    public String getName() {
        return "ObdResetCommand";
    }

}
