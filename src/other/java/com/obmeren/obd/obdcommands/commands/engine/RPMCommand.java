/*
 * Decodes the two-byte engine-speed reply into whole revolutions per minute and offers it as
 * formatted text, as a float and as an int. rpm is -1 until performCalculations has run, so the
 * value getters return -1 before a reply is parsed.
 */
package com.obmeren.obd.obdcommands.commands.engine;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

import java.util.Locale;

/**
 * Revolutions per minute (RPM)
 *
 */
public class RPMCommand extends ObdCommand {

    private int rpm = -1;

    /**
     * Default ctor.
     */
    public RPMCommand() {
        super(CommandPids.RPMCommand_010C.getPid());
    }

    public RPMCommand(RPMCommand other) {
        super(other);
    }

    /**
     * <p>writeCmdLogs.</p>
     */
    @Override
    public void writeCmdLogs() {
        // Adds nothing to the parent's logging.
        super.writeCmdLogs();
    }


    /**
     * <p>performCalculations.</p>
     */
    @Override
    protected void performCalculations() {
        // Ignore first two bytes [41 0C] of the response.
        checkBufferSize(4);
        // The sum is an int, so division by 4 truncates: the demo bytes 4D FF give 19967 / 4 =
        // 4991, and FF FF gives at most 16383.
        rpm = (buffer.get(2) * 256 + buffer.get(3)) / 4;
    }

    @Override
    public String getFormattedResult(Context ctx) {
        // %d prints rpm with no decimals, using Locale.US for the digits.
        return String.format(Locale.US, "%d%s", rpm, getResultUnit(ctx));
    }

    @Override
    public float getNumericResult() {
        return rpm;
    }


    @Override
    public String getResultUnit(Context ctx) {
        return ctx.getString(R.string.unit_rpm);
    }


    @Override
    public String getName() {
        return AvailableCommandNames.ENGINE_RPM.getValue();
    }


    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.ENGINE_RPM.getName());
    }

    /**
     * <p>getRPM.</p>
     *
     * @return an int.
     */
    public int getRPM() {
        return rpm;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getDemoCoreCommands() {
        // The first character of cmd is replaced by 4 to build the reply prefix; each demo reply
        // carries two data bytes, as getAmountOfResponseBytes expects.
        String prefix = "4" + cmd.substring(1);
        return new String[]{
                prefix + " 4D FF",
                prefix + " DD FF",
                prefix + " 2D FF",
                prefix + " 1D FF",
                prefix + " 8D FF",
        };
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }
}
