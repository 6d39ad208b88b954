package com.obmeren.obd.obdcommands.commands.base;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.utils.Logger;
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;

/**
 * Adapter or protocol commands. The response is used as returned, with whitespace removed, and no
 * values are calculated.
 */
public abstract class ObdProtocolCommand extends ObdCommand {

    /**
     * Create a command to send to the OBD
     *
     * @param pOther the {@link ObdProtocolCommand} to copy
     */
    public ObdProtocolCommand(ObdProtocolCommand pOther) {
        // Only the command string is carried over.
        this(pOther.cmd);
    }

    /**
     * Create a command to send to the OBD
     *
     * @param command the command to send
     */
    public ObdProtocolCommand(String command) {
        super(command);
    }


    @Override
    public void cleanResponse(String rawResponse) {
        // All whitespace is removed before base cleanup, so "OK \r" becomes "OK".
        super.cleanResponse(rawResponse.replaceAll("\\s", ""));
    }

    @Override
    protected void performCalculations() {

    }

    /**
     * No header removal or ECU line selection, so the whole response stays in rawData.
     */
    @Override
    public void readResult(InputStream in) throws IOException {
        readRawData(in);
        writeCmdLogs();
        cleanResponse(rawData);
        checkForErrors();
        fillBuffer();
        performCalculations();
        Logger.log("#readResult -> " + getName() + ": rawData = " + rawData);
    }

    @Override
    public CmdResponse getResponseV2() {
        return null;
    }

    @Override
    public String getFormattedResult(Context context) {
        return getResponse();
    }

    @Override
    protected void fillBuffer() {
    }

    /**
     * Returns demo response data for the given index, cycling through the demo core commands.
     */
    @Override
    public InputStream getDemoStream(int pid) {
        String[] commands = getDemoCoreCommands();
        // pid wraps around the list. For example, with 4 demo responses, pid 5 uses index 1.
        String command = commands[pid % commands.length];
        return new StringBufferInputStream(command);
    }
}
