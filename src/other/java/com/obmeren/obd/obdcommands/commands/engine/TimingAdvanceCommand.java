/*
 * Converts the single data byte of a timing-advance reply into degrees and returns it as formatted
 * text and as a float. degree is protected so subclasses can read the decoded value, and it stays
 * 0 until performCalculations runs.
 */
package com.obmeren.obd.obdcommands.commands.engine;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

import java.util.Locale;

/**
 * <p>TimingAdvanceCommand class.</p>
 */
public class TimingAdvanceCommand extends ObdCommand {
    protected float degree;

    /**
     * Default ctor
     */
    public TimingAdvanceCommand() {
        super(CommandPids.TimingAdvanceCommand_010E.getPid());

    }

    public TimingAdvanceCommand(TimingAdvanceCommand other) {
        super(other);
    }


    /**
     * Each step of byte A is half a degree, offset by -64, so 00 gives -64.0, 80 gives 0.0 and FF
     * gives 63.5; only index 2 is read.
     */
    @Override
    protected void performCalculations() {
        // Ignore first two bytes [hh hh] of the response.
        degree = buffer.get(2) / 2.0f - 64.0f;
    }


    /**
     * <p>getFormattedResult.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Override
    public String getFormattedResult(Context ctx) {
        // One decimal place is enough to show the half-degree steps.
        return String.format(Locale.US, "%.1f%s", degree, getResultUnit(ctx));
    }


    @Override
    public String getResultUnit(Context ctx) {
        return ctx.getString(R.string.unit_degree);
    }

    @Override
    public float getNumericResult() {
        return degree;
    }

    @Override
    public String getName() {
        return AvailableCommandNames.TIMING_ADVANCE.getValue();
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.TIMING_ADVANCE.getName());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }
}
