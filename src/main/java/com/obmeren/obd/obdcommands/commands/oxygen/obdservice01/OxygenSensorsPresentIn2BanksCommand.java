/*
 * Turns the one-byte reply of PID 0113 into two lists of present oxygen sensors, one per bank, and
 * stores them per ECU. The base bit-encoded command decodes the byte first. performCalculations
 * then reads this ECU's boolean list, builds comma-separated labels from entries 0–3 and 4–7, and
 * swaps the plain model in dataList for an OxygenSensorsPresentIn2BanksResultModel holding both
 * labels. formattedResult renders only that wrapper type, so any other result shows " - ".
 */
package com.obmeren.obd.obdcommands.commands.oxygen.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.BaseBitEncodedCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.model.servise01.OxygenSensorsPresentIn2BanksResultModel;

import java.util.List;

public class OxygenSensorsPresentIn2BanksCommand extends BaseBitEncodedCommand {
    public OxygenSensorsPresentIn2BanksCommand() {
        super(CommandPids.OxygenSensorsPresentIn2BanksCommand_0113.getPid());
    }

    @Override public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override public String getCommandName(Context ctx) {
        return ctx.getString(R.string.pid_0113_oxygen_sensors_present_in_2_banks);
    }

    @Override public String[] getDemoCoreCommands() {
        String p = "4" + cmd.substring(1);
        return new String[] {
                "7E8 03 " + p + " 4D"
        };
    }

    @Override public String getFormattedResult(Context ctx) {
        return formattedResult(ctx, (GenericCommandResultModel<List<Boolean>>) getValidCommandResultModel());
    }

    @Override public String getFormattedResult(Context ctx, String ecuId) {
        return formattedResult(ctx, (GenericCommandResultModel<List<Boolean>>) getResultModel(ecuId));
    }

    @Override public String getName() {
        return "OxygenSensorsPresentIn2BanksCommand";
    }

    @Override protected void performCalculations() {
        // Runs first so the base class has stored the decoded bit list that getResultModel(ecuId)
        // reads below.
        super.performCalculations();
        List<Boolean> result;
        GenericCommandResultModel<List<Boolean>> commandResultModel = (GenericCommandResultModel<List<Boolean>>) getResultModel(ecuId);
        if (commandResultModel != null && commandResultModel.getResult() != null && !commandResultModel.getResult()
                .isEmpty()) {
            result = commandResultModel.getResult();
        } else {
            // Used when this ECU has no decoded bits; the loops below read entries 0 to 7, so the
            // list needs at least eight entries.
            result = getDefaultBitEncodedRepresentation();
        }
        StringBuilder present1 = new StringBuilder();
        StringBuilder present2 = new StringBuilder();
        // Entries 0–3 feed bank 1 and entries 4–7 feed bank 2, all numbered i+1; true entries 0, 2
        // and 5 give "N1, N3" and "N6".
        for (int i = 0; i < 4; ++i) {
            if (result.get(i)) {
                if (present1.length() > 0) {
                    present1.append(", ");
                }
                present1.append("N");
                present1.append(i + 1);
            }
        }
        for (int i = 4; i < 8; ++i) {
            if (result.get(i)) {
                if (present2.length() > 0) {
                    present2.append(", ");
                }
                present2.append("N");
                present2.append(i + 1);
            }
        }
        // Without a stored model, one is built around the default bits so the wrapper still
        // carries ECU id, command and raw data.
        if (commandResultModel == null) {
            commandResultModel = new GenericCommandResultModel<>(ecuId, cmd, rawData, result);
        }
        OxygenSensorsPresentIn2BanksResultModel res =
                new OxygenSensorsPresentIn2BanksResultModel(commandResultModel, present1.toString(),
                        present2.toString());
        // Swapping in the wrapper means later lookups by ECU id return the type that
        // formattedResult checks for.
        dataList.remove(commandResultModel);
        dataList.add(res);
        GenericCommandResultModel<List<Boolean>> validCommandResultModel =
                (GenericCommandResultModel<List<Boolean>>) getValidCommandResultModel();
        // The valid model is re-chosen with this ECU's id when none is set, when it belongs to
        // this ECU or when its raw data is not valid.
        if (validCommandResultModel == null || validCommandResultModel.getEcuId()
                .equals(commandResultModel.getEcuId()) || !validCommandResultModel.isValidRawData()) {
            setValidCommandResultModel(findAnyValidCommandResultModel(commandResultModel.getEcuId()));
        }
    }

    private String formattedResult(Context ctx, GenericCommandResultModel<List<Boolean>> result) {
        if (result != null && result.getResult() != null && !result.getResult()
                .isEmpty() && result instanceof OxygenSensorsPresentIn2BanksResultModel) {
            OxygenSensorsPresentIn2BanksResultModel res =
                    (OxygenSensorsPresentIn2BanksResultModel) result;
            String x1 = ctx.getString(R.string.bank_1) + " " + res.getBank1();
            String x2 = ctx.getString(R.string.bank_2) + " " + res.getBank2();
            // Gives two lines, each a localized bank label, a space and that bank's list, which is
            // empty when no entry in its half is true.
            return x1 + "\n" + x2;
        } else {
            return " - ";
        }
    }
}
