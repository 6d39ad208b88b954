/*
 * Sends a command string given by the caller and only checks that some reply arrived. Headers are
 * not removed, there is no buffer filling or calculation, and the formatted result is the response
 * text. getResponseV2 returns null. Demo replies cover OK, NO DATA and ERROR.
 */
package com.obmeren.obd.obdcommands.commands.protocol;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.enums.ResponseExample;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.Logger;
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse;

public class ResetCustomTroubleCodesCommand extends ObdCommand {
    public ResetCustomTroubleCodesCommand(String command) {
        super(command);
    }

    @Override
    protected void findProperEcuResponseLine() {
        String[] lines = rawData.split("\r\n|\r|\n");
        // split gives zero lines only when rawData holds nothing but line breaks, such as "\r\n".
        // An empty rawData still gives one empty line. In that case the exception is stored and
        // thrown.
        if (lines.length == 0) {
            thrownException = new ReadProtocolException();
            throw thrownException;
        }
        // A null Session stores the exception without throwing, so the method returns normally.
        if (Session.getInstance() == null) {
            Logger.log("#findProperEcuResponseLine() -> Warning! Session is null");
            thrownException = new ReadProtocolException();
        }
    }

    @Override
    protected void performCalculations() {
        //Do nothing
    }

    @Override
    public String getFormattedResult(Context ctx) {
        return getResponse();
    }

    @Override
    public String getName() {
        return "ResetCustomTroubleCodesCommand";
    }

    @Override
    public CmdResponse getResponseV2() {
        return null;
    }

    @Override
    protected void removeHeaders() {
        //Override parent method to prevent of rawData modification
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Each demo reply comes from ResponseExample, one for success, one for no data and one for
        // error.
        return new String[]{ResponseExample.OK.getValue(),ResponseExample.NO_DATA.getValue(),ResponseExample.ERROR.getValue()};
    }

    @Override
    protected void fillBuffer() {
        //Do nothing
    }
}
