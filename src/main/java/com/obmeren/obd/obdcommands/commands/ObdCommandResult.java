package com.obmeren.obd.obdcommands.commands;

import android.content.Context;

/**
 * This interface must be implemented by Obd commands that could return one or
 * more result.
 *
 */

public interface ObdCommandResult {

    /**
     * The parser ranks negative first, then positive, then neutral, which is not the numeric
     * order.
     */
    public static final int RESULT_STATUS_NEGATIVE = -1;
    public static final int RESULT_STATUS_NEUTRAL = 0;
    public static final int RESULT_STATUS_POSITIVE = 1;

    int getResultStatus();

    String getCommandResult(Context ctx);

    String getCommandName(Context ctx);
}
