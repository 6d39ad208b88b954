/*
 * Base for commands whose response carries a time in minutes as two bytes, high byte first.
 * performCalculations combines them into time, which getNumericResult returns as is and
 * getFormattedResult turns into hours and minutes through getFormatTime; if the read raised an
 * exception, getCommandResult shows that exception's error text instead.
 */
package com.obmeren.obd.obdcommands.commands;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class TimeObdCommand extends ObdCommand {

    /**
     * Stays -1 until performCalculations has run.
     */
    protected int time = -1;

    public TimeObdCommand(String command) {
        super(command);
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(4);
        // Bytes 0x01 and 0x2C give 1 * 256 + 44 = 300 minutes.
        time = buffer.get(2) * 256 + buffer.get(3);
    }

    @Override
    public String getFormattedResult(Context context) {
        return getFormatTime(context, TimeUnit.MINUTES.toMillis(time));
    }

    @Override
    public String getCommandResult(Context context) {
        if (thrownException == null) {
            return getFormattedResult(context);
        }
        return context.getString(thrownException.getErrorResult());
    }

    @Override
    public float getNumericResult() {
        return time;
    }

    @Override
    public String getResultUnit(Context context) {
        return context.getString(R.string.unit_trip_time_min);
    }

    protected String getFormatTime(Context context, long milliseconds) {
        int minutes = ((int) (milliseconds / 1000) / 60) % 60;
        int hours = ((int) (milliseconds / 1000) / 60) / 60;

        String hourText = context.getString(R.string.unit_trip_time_h);
        String minText = context.getString(R.string.unit_trip_time_min);

        // For 300 minutes, hours is 5 and minutes 0, so only the hour part with its trailing space
        // is kept; minutes are written when nonzero or when there are no hours, so a time of 0
        // still shows 0 minutes.
        return new StringBuilder()
                .append(hours > 0 ? String.format(Locale.US, "%d%s ", hours, hourText) : "")
                .append((minutes > 0 || hours == 0) ? String.format(Locale.US, "%d%s", minutes, minText) : "")
                .toString();
    }

    @Override
    public String[] getDemoCoreCommands() {
        String processedCmd = "4" + cmd.substring(1);
        return new String[]{
                processedCmd + " 4D FF",
                processedCmd + " DD FF",
                processedCmd + " 2D FF",
                processedCmd + " 1D FF",
                processedCmd + " 8D FF"};
    }
    @Override
    public int getAmountOfResponseBytes(){
        return 2;
    }
}
