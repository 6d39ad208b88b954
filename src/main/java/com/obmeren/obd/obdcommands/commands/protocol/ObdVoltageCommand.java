/*
 * Reads the adapter voltage with the CommandPids ATRV value. cleanResponse is overridden as a
 * no-op, so the base's response cleanup is skipped. getNumericResult pulls the first number out of
 * the reply text. The name and unit come from Android string resources, and demo mode offers five
 * comma-decimal readings.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.ObdProtocolCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.utils.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ObdVoltageCommand extends ObdProtocolCommand {

    public ObdVoltageCommand() {
        super(CommandPids.ObdVoltageCommand_ATRV.getPid());
    }

    public ObdVoltageCommand(ObdVoltageCommand other) {
        super(other);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cleanResponse(String responseValue) {
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(com.obmeren.obd.obdcommands.R.string.obd_adapter_voltage);
    }

    @Override
    public String[] getDemoCoreCommands() {
        // The demo values use commas as decimal separators, so they exercise the comma-to-dot
        // replacement in getNumericResult.
        return new String[]{"11,89V", "12,03V", "12,15V", "12,22V", "12,05V"};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "ObdVoltageCommand";
    }

    @Override
    public float getNumericResult() {
        if (getResponse() == null) return 0.0f;
        // Replacing commas with dots lets 12,03V become 12.03V. The pattern then finds 12.03,
        // which is parsed as 12.03.
        String result = getResponse().replaceAll(",", ".");
        /*
         * REGEX check for float value
         */
        Pattern p = Pattern.compile("[0-9]+.[0-9]*|[0-9]*.[0-9]+|[0-9]+");
        Matcher m = p.matcher(result);
        // A null response, a reply with no digits and a match that fails to parse all return 0. A
        // reply like 12V3 matches as a whole and then fails to parse, so that failure is logged.
        if (m.find()) {
            try {
                return Float.parseFloat(m.group());
            } catch (NumberFormatException e) {
                Logger.log("NumberFormatException! Can't parse " + m.group());
                return 0.0f;
            }
        }
        return 0.0f;
    }

    @Override
    public String getResultUnit(Context ctx) {
        // The unit string comes from resources, so ctx must be non-null.
        return ctx.getString(com.obmeren.obd.obdcommands.R.string.unit_voltage);
    }
}
