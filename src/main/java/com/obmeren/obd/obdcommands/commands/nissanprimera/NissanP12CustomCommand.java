/*
 * Adjusts a custom command's text around the base class's read-then-parse cycle. readRawData saves
 * the full text in fullCmd. When everything after the sixth character is exactly "0401", it leaves
 * only the first six characters in cmd while the base class reads the response. parseRawData puts
 * the full text back, so it relies on readRawData having run first.
 */
package com.obmeren.obd.obdcommands.commands.nissanprimera;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.custcommands.CustomCommandModel;
import com.obmeren.obd.obdcommands.commands.custcommands.ObdCustomCommand;

import java.io.IOException;
import java.io.InputStream;

public class NissanP12CustomCommand extends ObdCustomCommand {

    private String fullCmd = "";

    public NissanP12CustomCommand(CustomCommandModel customCommandModel) {
        super(customCommandModel, false);
    }

    @Override
    protected void readRawData(InputStream in) throws IOException{

        super.readRawData(in);
        fullCmd = cmd;

        if (cmd.substring(6).equals("0401")){
            cmd = cmd.substring(0, 6);
        }

    }

    @Override
    protected void parseRawData() {

        super.parseRawData();
        cmd = fullCmd;

    }

    @Override
    public String checkResponseLength(final StringBuilder rawResponse) {
        // The raw response is returned as it is, with no length check or trimming.
        return rawResponse.toString();
    }

    @Override
    public String getResultUnit(Context ctx) {
        return "";
    }

}
