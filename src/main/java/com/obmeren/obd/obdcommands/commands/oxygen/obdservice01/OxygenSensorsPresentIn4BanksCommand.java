/*
 * Reads the one-byte bit-encoded reply for the oxygen-sensors-present PID and turns its eight
 * flags into four per-bank text lists. performCalculations lets the bit-encoded base run first,
 * then groups the flags two per bank. It wraps the per-ECU result in a bank-aware model that
 * replaces the plain one in dataList, then reselects the valid model. Both getFormattedResult
 * variants go through formattedResult, which prints bank text only when it finds that wrapped
 * model type.
 */
package com.obmeren.obd.obdcommands.commands.oxygen.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.BaseBitEncodedCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.model.servise01.NewOxygenSensorsPresentIn4BanksResultModel;

import java.util.List;

public class OxygenSensorsPresentIn4BanksCommand extends BaseBitEncodedCommand {

    public OxygenSensorsPresentIn4BanksCommand() {
        super(CommandPids.OxygenSensorsPresentIn4BanksCommand_011D.getPid());
    }

    /**
     * Yields " - " when the model is missing, holds no flags, or is not the bank-aware subtype
     * built in performCalculations; a bank with no sensors prints its label, a space and nothing
     * more.
     */
    private String formattedResult(Context context, GenericCommandResultModel<List<Boolean>> resultModel) {
        String formattedValue = " - ";
        if (resultModel != null && resultModel.getResult() != null && !resultModel.getResult().isEmpty()) {
            if (resultModel instanceof NewOxygenSensorsPresentIn4BanksResultModel) {
                NewOxygenSensorsPresentIn4BanksResultModel model = (NewOxygenSensorsPresentIn4BanksResultModel) resultModel;

                String bank1 = context.getString(R.string.bank_1) + " " + model.getBank1();
                String bank2 = context.getString(R.string.bank_2) + " " + model.getBank2();
                String bank3 = context.getString(R.string.bank_3) + " " + model.getBank3();
                String bank4 = context.getString(R.string.bank_4) + " " + model.getBank4();

                formattedValue = bank1 + "\n" + bank2 + "\n" + bank3 + "\n" + bank4;
            }
        }
        return formattedValue;
    }


    @Override
    protected void performCalculations() {
        // Runs first so that any flags the base decodes for this ECU are in place before
        // getResultModel reads them.
        super.performCalculations();

        GenericCommandResultModel<List<Boolean>> resultModel = (GenericCommandResultModel<List<Boolean>>) getResultModel(ecuId);
        List<Boolean> values;
        // A missing or empty result falls back to the default bit pattern; the loops read entries
        // 0 to 7, so the list must hold at least eight or List.get throws.
        if (resultModel == null || resultModel.getResult() == null || resultModel.getResult().isEmpty()) {
            values = getDefaultBitEncodedRepresentation();
        } else {
            values = resultModel.getResult();
        }

        StringBuilder bank1 = new StringBuilder();
        StringBuilder bank2 = new StringBuilder();
        StringBuilder bank3 = new StringBuilder();
        StringBuilder bank4 = new StringBuilder();

        // Flags are taken two per bank in order, and the sensor number is the flag index plus one,
        // continuing across banks: flags true,false,true,true,false,false,false,true give bank 1
        // "N1", bank 2 "N3, N4", bank 3 empty and bank 4 "N8".
        for (int i = 0; i < 2; i++) {
            if (values.get(i)) {
                // The separator goes in only before a second name, so one sensor gives "N1" and
                // two give "N1, N2".
                if (bank1.length() > 0) {
                    bank1.append(", ");
                }
                bank1
                        .append("N")
                        .append(i + 1);
            }
        }
        for (int i = 2; i < 4; i++) {
            if (values.get(i)) {
                if (bank2.length() > 0) {
                    bank2.append(", ");
                }
                bank2
                        .append("N")
                        .append(i + 1);
            }
        }
        for (int i = 4; i < 6; i++) {
            if (values.get(i)) {
                if (bank3.length() > 0) {
                    bank3.append(", ");
                }
                bank3
                        .append("N")
                        .append(i + 1);
            }
        }
        for (int i = 6; i < 8; i++) {
            if (values.get(i)) {
                if (bank4.length() > 0) {
                    bank4.append(", ");
                }
                bank4
                        .append("N")
                        .append(i + 1);
            }
        }

        // Only a null model is rebuilt here; a present model with an empty result is kept and
        // wrapped as it is, while its bank strings come from the default pattern.
        if (resultModel == null) {
            resultModel = new GenericCommandResultModel<>(ecuId, cmd, rawData, values);
        }

        NewOxygenSensorsPresentIn4BanksResultModel model = new NewOxygenSensorsPresentIn4BanksResultModel(
                resultModel,
                bank1.toString(),
                bank2.toString(),
                bank3.toString(),
                bank4.toString()
        );
        // Swaps the plain entry for the wrapped one so later lookups for this ECU return the
        // subtype that formattedResult checks for.
        dataList.remove(resultModel);
        dataList.add(model);

        GenericCommandResultModel<List<Boolean>> validResultModel = (GenericCommandResultModel<List<Boolean>>) getValidCommandResultModel();
        // The valid model is reselected when none is set, when it belongs to this same ECU, or
        // when its raw data failed validation.
        if (validResultModel == null
                || validResultModel.getEcuId().equals(ecuId)
                || !validResultModel.isValidRawData()) {
            //if new result model is not without errors supervise new result model to be saved
            GenericCommandResultModel<List<Boolean>> anyValidResultModel = (GenericCommandResultModel<List<Boolean>>) findAnyValidCommandResultModel(ecuId);
            setValidCommandResultModel(anyValidResultModel);
        }
    }

    @Override
    public int getAmountOfResponseBytes() {
        // One data byte carries all eight presence flags.
        return 1;
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(R.string.pid_011D_oxygen_sensors_present_in_4_banks);
    }

    @Override
    public String getName() {
        return "OxygenSensorsPresentIn4BanksCommand";
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Putting 4 in place of the first character forms the reply code, so a command beginning
        // 01 gives a reply beginning 41; the FF data byte in the demo frame has all eight bits
        // set.
        String response = "4" + this.cmd.substring(1);
        return new String[]{
                "7E8 03 " + response + " FF"
        };
    }

    @Override
    public String getFormattedResult(Context context) {
        // Shows the model currently chosen as valid across ECUs.
        return formattedResult(context, (GenericCommandResultModel<List<Boolean>>) getValidCommandResultModel());
    }

    @Override
    public String getFormattedResult(Context context, String ecuId) {
        // Shows the stored result of one ECU instead of the chosen valid one.
        return formattedResult(context, (GenericCommandResultModel<List<Boolean>>) getResultModel(ecuId));
    }
}
