/*
 * Sends the ATDPN command and maps the reply to an ObdProtocol constant in performCalculations.
 * Both getObdProtocol and getFormattedResult report that stored constant.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.ObdProtocolCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;

/**
 * Describe the Protocol
 */
public class DescribeProtocolNumberCommand extends ObdProtocolCommand {
    /**
     * Starts as AUTO and keeps its previous value when no constant matches the reply digit.
     */
    private ObdProtocol obdProtocol = ObdProtocol.AUTO;

    public DescribeProtocolNumberCommand() {
        super(CommandPids.DescribeProtocolNumberCommand_ATDPN.getPid());
    }

    /**
     * Returns the enum constant name and ignores ctx.
     */
    public String getFormattedResult(Context ctx) {
        return obdProtocol.name();
    }

    public String getName() {
        return AvailableCommandNames.DESCRIBE_PROTOCOL_NUMBER.getValue();
    }

    public ObdProtocol getObdProtocol() {
        return obdProtocol;
    }

    @Override
    protected void performCalculations() {
        String result = getResponse();
        // A two-character reply such as A6 uses its second character, 6. Any other length uses the
        // first character, so the reply must be non-empty.
        char digit;
        if (result.length() == 2) digit = result.charAt(1);
        else digit = result.charAt(0);

        for (ObdProtocol protocol : ObdProtocol.values()) {
            // Protocols are checked in declaration order, and the first one whose getValue equals
            // the digit wins.
            if (protocol.getValue() == digit) {
                obdProtocol = protocol;
                break;
            }
        }
    }

}
