/*
 * Sends the fixed request "01 41" and expects four data bytes; performCalculations stores nothing,
 * and getFormattedResult and getResponseV2 return null.
 */
package com.obmeren.obd.obdcommands.commands.control.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse;

/**
 * Monitor status since DTCs cleared
 *
 * Data bytes returned – 4
 */
public class MonitorStatusSinceDtcClearedCommand extends ObdCommand {

    public MonitorStatusSinceDtcClearedCommand() {
        // The request string is passed directly rather than taken from CommandPids.
        super("01 41");
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }

    @Override
    public String getFormattedResult(final Context context) {
        return null;
    }

    @Override
    public CmdResponse getResponseV2() {
        return null;
    }

    @Override
    protected void performCalculations() {
    }
}
