/*
 * Reads the one-byte commanded secondary air status reply and maps it to a localized text
 * resource. performCalculations runs first: it checks the buffer and picks statusStringRes from
 * the byte at index 2. getFormattedResult later turns that resource id into a string through the
 * given Context. Values other than 1, 2, 4 and 8 are rejected with a ReadProtocolException, which
 * is also kept in thrownException.
 */
package com.obmeren.obd.obdcommands.commands.oxygen;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;

/**
 * Runs 01 12
 */
public class CommandedSecondaryAirStatusCommand extends ObdCommand {
    /**
     * Last raw status byte read from the buffer, kept even when it matched no case.
     */
    private int statusNumber;
    /**
     * Starts as the read-protocol error text, so formatting before a successful calculation yields
     * that message; an unrecognised byte leaves whatever value an earlier run set.
     */
    private int statusStringRes = R.string.read_protocol_exception_result;

    public CommandedSecondaryAirStatusCommand() {
        super(CommandPids.CommandedSecondaryAirStatusCommand_0112.getPid());
    }

    /**
     * <p>Constructor for CommandedSecondaryAirStatusCommand.</p>
     *
     * @param other a {@link ObdCommand} object.
     */
    public CommandedSecondaryAirStatusCommand(ObdCommand other) {
        super(other);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void performCalculations() {
        // Index 2 is read below, so a buffer with fewer than three entries cannot hold the status
        // byte.
        if (buffer.size() < 3) {
            thrownException = new ReadProtocolException();
            throw thrownException;
        }

        statusNumber = buffer.get(2);
        // Only the single-bit values 1, 2, 4 and 8 are accepted; a byte such as 0 or 3 falls to
        // the default branch.
        switch (statusNumber) {
            case 1:
                statusStringRes = R.string.commanded_secondary_air_status_1;
                break;
            case 2:
                statusStringRes = R.string.commanded_secondary_air_status_2;
                break;
            case 4:
                statusStringRes = R.string.commanded_secondary_air_status_4;
                break;
            case 8:
                statusStringRes = R.string.commanded_secondary_air_status_8;
                break;
            default:
                thrownException = new ReadProtocolException();
                throw thrownException;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFormattedResult(Context ctx) {
        return ctx.getString(statusStringRes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(R.string.commanded_secondary_air_status_01_12);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getDemoCoreCommands() {
        // Replaces the first character of cmd with 4, so a command text of 01 12 becomes 41 12;
        // each entry then appends one status byte.
        String code = "4"+cmd.substring(1);
        return new String[]{code+" 08", code+" 04", code+" 02", code+" 01", code+" 03"};
    }

    /**
     * <p>getAmountOfResponseBytes.</p>
     *
     * @return a int.
     */
    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    /**
     * <p>Getter for the field <code>name</code>.</p>
     *
     * @return a {@link String} object.
     */
    @Override
    public String getName() {
        return "CommandedSecondaryAirStatusCommand";
    }
}
