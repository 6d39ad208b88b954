/*
 * Sends an ATSH command built from the given header and keeps any error on the command instead of
 * throwing it. It fills no buffer, calculates nothing, and reports status 1 unless an error was
 * stored.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.enums.ResponseExample;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.exceptions.ResponseException;
import com.obmeren.obd.obdcommands.utils.Logger;
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse;

public class ObdSetHeaderCommand extends ObdCommand {
    private static final String COMMAND = "ATSH";

    public ObdSetHeaderCommand(String header) {
        super(getCommand(header));
        Logger.log("ObdSetHeaderCommand -> " + getCommand(header));
    }

    private static String getCommand(String header) {
        return COMMAND.concat(header);
    }

    @Override
    public void checkForErrors() {
        // Errors from the parent check are swallowed; only ReadProtocolException or
        // ResponseException instances are kept in thrownException, and any other exception leaves
        // it unchanged.
        try {
            super.checkForErrors();
        } catch (Exception e) {
            if (e instanceof ReadProtocolException) {
                thrownException = (ReadProtocolException) e;
            }

            if (e instanceof ResponseException) {
                thrownException = (ResponseException) e;
            }
        }
    }

    @Override
    public void fillBuffer() {
    }

    @Override
    public String[] getDemoCoreCommands() {
        return new String[]{
                " " + ResponseExample.OK.getValue()
        };
    }

    @Override
    public String getFormattedResult(Context context) {
        return getResponse();
    }

    @Override
    public String getName() {
        return "ObdSetHeaderCommand_" + super.getName();
    }

    @Override
    public CmdResponse getResponseV2() {
        // No V2 response model is built for this command; callers receive null.
        return null;
    }

    @Override
    public int getResultStatus() {
        // 1 for success, 0 when checkForErrors stored an error.
        if (thrownException == null) {
            return 1;
        }

        return 0;
    }

    @Override
    public void performCalculations() {
    }
}
