/*
 * Reads a one-byte bit-encoded status through its base class. Only the first decoded flag is
 * shown, as a localized on or off string, either for the chosen result or for one ECU.
 */
package com.obmeren.obd.obdcommands.commands.engine.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.BaseBitEncodedCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.List;

public class AuxiliaryInputStatusCommand extends BaseBitEncodedCommand {

    public AuxiliaryInputStatusCommand() {
        super(CommandPids.AuxiliaryInputStatusCommand_011E.getPid());
    }

    @Override
    public String getName() {
        // Unlike the sibling commands, the name is a fixed literal rather than an
        // AvailableCommandNames value.
        return "AuxiliaryInputStatusCommand";
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(R.string.pid_011E_auxiliary_input_status);
    }

    @Override
    public String[] getDemoCoreCommands() {
        return new String[]{
                "7E8 03 " + "4" + cmd.substring(1) + " 00",
        };
    }

    @Override
    public String getFormattedResult(Context ctx) {
        // The unchecked cast relies on the base class storing each result as a list of Booleans.
        return formattedResult(ctx, (GenericCommandResultModel<List<Boolean>>) getValidCommandResultModel());
    }

    @Override
    public String getFormattedResult(Context ctx, String ecuId) {
        return formattedResult(ctx, (GenericCommandResultModel<List<Boolean>>) getResultModel(ecuId));
    }

    /**
     * Only element 0 of the flag list is used and any further flags are ignored; a missing model,
     * a null list or an empty list all give " - ", so an ECU with no answer still renders.
     */
    public String formattedResult(Context ctx, GenericCommandResultModel<List<Boolean>> model) {
        if (model != null && model.getResult() != null && !model.getResult().isEmpty()) {
            return ctx.getString(
                    model.getResult().get(0)
                            ? R.string.status_on
                            : R.string.status_off
            );
        }
        return " - ";
    }
}
