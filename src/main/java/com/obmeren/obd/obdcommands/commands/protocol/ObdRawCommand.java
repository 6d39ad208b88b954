package com.obmeren.obd.obdcommands.commands.protocol;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.utils.Logger;
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * This command is intended to be used for executing custom commands not
 * available in this library.
 */
public class ObdRawCommand extends ObdCommand {

    /**
     * Default ctor.
     *
     * @param command the command to send.
     */
    public ObdRawCommand(String command) {
        super(command);
        Logger.log("ObdRawCommand -> " + command);
    }


    /**
     * Runs the read steps in order: read, log, clean, check for errors.
     */
    public void readResult(InputStream in) throws IOException {
        readRawData(in);
        writeCmdLogs();
        cleanResponse(rawData);
        checkForErrors();
        // fillBuffer and performCalculations are no-ops here, so the cleaned response string is
        // the only result.
        fillBuffer();
        performCalculations();
        Logger.log("#readResult -> " + getName() + ": rawData = " + rawData);
    }

    @Override
    protected void performCalculations() {
    }

    /**
     * @return the complete formatted result.
     */
    public String getFormattedResult(Context ctx) {
        return getResponse();
    }

    public String getName() {
        return "ObdRawCommand_" + getCommandPID();
    }

    @Override
    protected void fillBuffer() {
    }

    @Override
    public CmdResponse getResponseV2() {
        // No structured response is built; callers get null.
        return null;
    }
}
