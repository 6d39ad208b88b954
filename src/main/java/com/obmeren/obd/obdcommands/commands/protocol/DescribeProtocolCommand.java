/*
 * Asks the adapter to describe its current protocol using the CommandPids ATDP value. There are
 * two names: a localized display name and a plain fixed name. Demo mode returns one fixed
 * description.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.ObdProtocolCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

import java.io.InputStream;
import java.io.StringBufferInputStream;

/**
 * Describe the Protocol
 */
public class DescribeProtocolCommand extends ObdProtocolCommand {

    public DescribeProtocolCommand() {
        super(CommandPids.DescribeProtocolCommand_ATDP.getPid());
    }

    @Override
    public String getCommandName(Context ctx) {
        // The display name is read from an Android string resource whose id comes from
        // AvailableCommandNames, so it follows the Context's resources. ctx must be non-null.
        return ctx.getString(AvailableCommandNames.DESCRIBE_PROTOCOL.getName());
    }

    @Override
    public String getName() {
        return AvailableCommandNames.DESCRIBE_PROTOCOL.getValue();
    }

    @Override
    public InputStream getDemoStream(int lineNumber) {
        // lineNumber is ignored, so every demo call returns the same protocol text.
        return new StringBufferInputStream("ISO 14230-4 (KWP FAST)");
    }

}
