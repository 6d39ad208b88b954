/*
 * Reads the engine run time as a two-byte count of seconds and formats it as hours, minutes and
 * seconds through a localized format string. value is 0 until performCalculations succeeds.
 */
package com.obmeren.obd.obdcommands.commands.engine;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;

import java.util.Locale;

public class RuntimeCommand extends ObdCommand {

    private int value = 0;

    /**
     * Constructor for RunTime command
     */
    public RuntimeCommand() {
        super(CommandPids.RuntimeCommand_011F.getPid());

    }

    public RuntimeCommand(RuntimeCommand other) {
        super(other);
    }


    /**
     * <p>performCalculations.</p>
     */
    @Override
    protected void performCalculations() {
        // Fewer than four bytes means the data bytes at indices 2 and 3 are absent; the error is
        // kept in thrownException and then thrown.
        if (buffer.size() < 4) {
            thrownException = new ReadProtocolException();
            throw thrownException;
        }
        value = buffer.get(2) * 256 + buffer.get(3);
    }

    @Override
    public String getName() {
        return AvailableCommandNames.ENGINE_RUNTIME.getValue();
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.ENGINE_RUNTIME.getName());
    }

    @Override
    public String getFormattedResult(Context ctx) {
        // For the demo bytes 4D 47, value is 19783: 5 hours use 18000, and the remaining 1783 give
        // 29 minutes and 43 seconds.
        int hours = value / 3600;
        int minutes = (value - hours * 3600) / 60;
        int seconds = value - hours * 3600 - minutes * 60;
        // The resource string must take three integer arguments in hours, minutes, seconds order.
        return String.format(Locale.US, ctx.getString(R.string.engine_runtime_time_format), hours, minutes, seconds);
    }

    @Override
    public String[] getDemoCoreCommands() {
        String prefix = "4" + cmd.substring(1);
        return new String[]{
                prefix + " 4D 47"
        };
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }
}
