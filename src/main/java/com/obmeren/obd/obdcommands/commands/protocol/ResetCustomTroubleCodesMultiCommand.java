/*
 * Sends the CommandPids 14 value as a multi command whose sub-commands come from ClearDtcCommands.
 * Error checking, buffer filling and calculations are all no-ops, and the formatted result is
 * null. Header removal is skipped when the raw reply is exactly OK. Both run overloads call the
 * base with delay disabled.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.enums.ResponseExample;
import com.obmeren.obd.obdcommands.model.ClearDtcCommands;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ResetCustomTroubleCodesMultiCommand extends ObdMultiCommand {

    public ResetCustomTroubleCodesMultiCommand() {
        super(CommandPids.ResetCustomTroubleCodesMultiCommand_14.getPid());
    }

    @Override
    public String getName() {
        return "ResetCustomTroubleCodesMultiCommand";
    }

    @Override
    public List<ObdCommand> createCommandList() {
        // Each call returns a new ClearDtcCommands, which serves as the list of sub-commands.
        return new ClearDtcCommands();
    }

    @Override
    protected void performCalculations() {
        //No calculations in multi command
    }

    @Override
    protected void removeHeaders() {
        // A raw reply equal to the ResponseExample OK value is left untouched. Any other reply
        // goes through the base header removal.
        if (rawData.equals(ResponseExample.OK.getValue())){
            return;
        } else {
            super.removeHeaders();
        }
    }

    @Override
    public String getFormattedResult(Context ctx) {
        //Not used
        return null;
    }

    @Override
    protected void fillBuffer() {
        //Do nothing
    }

    @Override
    public void checkForErrors() {
        //Ignore errors
    }
    @Override
    public void run(InputStream in, OutputStream out) throws IOException, InterruptedException {
        // The two-argument overload routes through the three-argument one, which always passes
        // false to the base.
        run(in, out, false);
    }

    @Override
    public void run(InputStream in, OutputStream out, boolean useDelay) throws IOException, InterruptedException {
        // The caller's useDelay is ignored, so the base never receives a delay request from this
        // class.
        super.run(in, out, false);
    }
}
