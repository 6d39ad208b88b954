/*
 * Derives the EGR error from the one-byte percentage reading. The parent decodes the percentage,
 * then performCalculations replaces that result in dataList with two keyed results: a copy of the
 * percentage and the derived error. getFormattedResult and getPerformCalculationsNumericResult
 * look up only the error key, so the selected valid result must carry that key too.
 */
package com.obmeren.obd.obdcommands.commands.fuel.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EgrErrorCommand extends PercentageObdCommand {

    /**
     * Keys built from the request plus a class name, so the copied percentage and the error for
     * the same ECU can sit side by side in dataList and be found separately.
     */
    private final String percentageObdCommand;
    private final String egrErrorKey;

    public EgrErrorCommand() {
        super(CommandPids.EgrErrorCommand_012D.getPid());
        percentageObdCommand = cmd + PercentageObdCommand.class.getName();
        egrErrorKey = cmd + EgrErrorCommand.class.getName();
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(R.string.pid_011D_egr_error);
    }

    @Override
    public String getFormattedResult(Context context, String ecuId) {
        GenericCommandResultModel<Float> resultModel = getResultModel(ecuId, egrErrorKey);
        // A missing result shows as 0.0. Locale.US keeps a dot as the decimal separator, for
        // example 12.5 followed by the unit.
        final float percentage = resultModel == null ? 0 : resultModel.getResult();
        return String.format(Locale.US, "%.1f%s", percentage, getResultUnit(context));
    }

    @Override
    public String getName() {
        return "EgrErrorCommand";
    }

    @Override
    public float getPerformCalculationsNumericResult(String ecuId) {
        GenericCommandResultModel<Float> resultModel = getResultModel(ecuId, egrErrorKey);
        return resultModel == null ? 0 : resultModel.getResult();
    }

    @Override
    protected void performCalculations() {
        super.performCalculations();
        //Store link to dataList items percentageObdCommand_key
        Map<String, GenericCommandResultModel<Float>> backupDataItems = new HashMap<>(2);


        float percentage = 0;
        GenericCommandResultModel<Float> andSavePercentageObdCommand = getResultModel(ecuId);
        // When the parent stored no usable percentage for this ECU, the error stays 0, but an
        // error entry is still added below with this reply's raw data.
        if (andSavePercentageObdCommand != null && andSavePercentageObdCommand.getResult() != null) {
            // EGR error is derived from the raw percentage as 2 * value - 100
            percentage = (andSavePercentageObdCommand.getResult() * 2) - 100;

            // Example: a percentage of 75 gives an error of 2 * 75 - 100 = 50, and 25 gives -50.
            // The percentage itself is kept under its own key alongside.
            GenericCommandResultModel<Float> backupResultModel = new GenericCommandResultModel<>(andSavePercentageObdCommand.getEcuId(), percentageObdCommand
                    , andSavePercentageObdCommand.getRawData(), andSavePercentageObdCommand.getResult());
            backupDataItems.put(percentageObdCommand, backupResultModel);
        }
        GenericCommandResultModel<Float> egrErrorResultModel = new GenericCommandResultModel<>(ecuId, egrErrorKey, rawData, percentage);
        backupDataItems.put(egrErrorKey, egrErrorResultModel);
        // The parent's entry is removed so that only the two keyed copies remain for this ECU.
        dataList.remove(andSavePercentageObdCommand);
        dataList.addAll(backupDataItems.values());
        GenericCommandResultModel<Float> selectedResult = (GenericCommandResultModel<Float>) getValidCommandResultModel();
        // Besides the usual cases, the selection is re-picked whenever it does not hold the error
        // key.
        if (selectedResult == null || selectedResult.getEcuId().equals(ecuId) || !selectedResult.getKey().equals(egrErrorKey) || !selectedResult.isValidRawData()) {
            setValidCommandResultModel((GenericCommandResultModel<Float>) findAnyValidCommandResultModel(ecuId, egrErrorKey));
        }
    }


}
