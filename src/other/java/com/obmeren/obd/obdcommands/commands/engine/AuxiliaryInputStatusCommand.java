/*
 * Reads a one-byte auxiliary-input reply as bit flags and reports the first flag as an on or off
 * text. performCalculations must succeed before getFormattedResult, which reads flag 0 of the list
 * the parent fills in.
 */
package com.obmeren.obd.obdcommands.commands.engine;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.BaseBitEncodedCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;

public class AuxiliaryInputStatusCommand extends BaseBitEncodedCommand {
    /**
     * Constructor for AuxiliaryInputStatusCommand.
     */
    public AuxiliaryInputStatusCommand() {
        super(CommandPids.AuxiliaryInputStatusCommand_011E.getPid());
    }


    @Override
    protected void performCalculations() {
        super.performCalculations();
        // An empty flag list is stored in thrownException and thrown, so once this check passes,
        // get(0) in getFormattedResult has an element to read.
        if (bitEncodedRepresentation.isEmpty()) {
            thrownException = new ReadProtocolException();
            throw thrownException;
        }
    }


    @Override
    public String getFormattedResult(Context ctx) {
        return ctx.getString(bitEncodedRepresentation.get(0) ? R.string.status_on
                : R.string.status_off);
    }


    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(R.string.auxiliary_input_status_01_1E);
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Replacing the first character of cmd with 4 forms the reply prefix; the single 00 byte
        // matches the one data byte this command expects.
        String prefix = "4" + cmd.substring(1);

        return new String[]{
                prefix + " 00",
        };
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override
    public String getName() {
        return "AuxiliaryInputStatusCommand";
    }
}
