/*
 * Decodes the control module voltage from two bytes into volts, stores one Float result model per
 * ECU reply in dataList and keeps one stored model as the valid result. getValidResult and the
 * one-argument formatter read that valid model, while the per-ECU formatter reads that ECU's own
 * model. Both fall back to 0 volts when no model is found.
 */
package com.obmeren.obd.obdcommands.commands.control.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.Locale;

/**
 * Control module voltage
 *
 * PID (hex) - 42
 * Data bytes returned - 2
 * Formula - (A*256+B)/1000
 * Min value - 0.0
 * Max value - 65.535
 * Units – volt
 *
 */
public class ModuleVoltageCommand extends BaseService01MultiEcuCommand<Float, GenericCommandResultModel<Float>> {

    /**
     * Fallback of 0 volts, returned whenever no result model exists.
     */
    private final float defaultResult = 0f;

    public ModuleVoltageCommand() {
        super(CommandPids.ModuleVoltageCommand_0142.getPid());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }

    @Override
    public String getCommandName(final Context context) {
        return context.getString(AvailableCommandNames.CONTROL_MODULE_VOLTAGE.getName());
    }

    @Override
    public float getDefaultNumericResult() {
        return defaultResult;
    }

    @Override
    public String[] getDemoCoreCommands() {
        String responseCmd = "4" + cmd.substring(1);

        return new String[] {"7E8 04 " + responseCmd + " 13 0F",
                "7E8 04 " + responseCmd + " 08 FF",
                "7E8 04 " + responseCmd + " 17 1F",
                "7E8 04 " + responseCmd + " 12 5F",
                "7E8 04 " + responseCmd + " 15 7F"};
    }

    @Override
    public String getFormattedResult(Context context) {
        // Rounds to one decimal with the US locale so the decimal mark is a dot; 4.879 V prints as
        // "4.9" followed by the unit string.
        return String.format(Locale.US, "%.1f%s", getValidResult(), getResultUnit(context));
    }

    @Override
    public String getFormattedResult(Context context, String ecuId) {
        GenericCommandResultModel<Float> resultModel = getResultModel(ecuId);
        final float result = resultModel == null ? defaultResult : resultModel.getResult();
        return String.format(Locale.US, "%.1f%s", result, getResultUnit(context));
    }

    @Override
    public String getName() {
        return AvailableCommandNames.CONTROL_MODULE_VOLTAGE.getValue();
    }

    @Override
    public String getResultUnit(Context context) {
        return context.getString(R.string.unit_voltage);
    }

    @Override
    public Float getValidResult() {
        GenericCommandResultModel<Float> validCommandResultModel = getValidCommandResultModel();
        return validCommandResultModel == null
                ? defaultResult
                : validCommandResultModel.getResult();
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());

        // Converts millivolts to volts: demo bytes 13 0F give (19*256+15)/1000 = 4879/1000 = 4.879
        // V, and FF FF gives the 65.535 maximum.
        final float result = (buffer.get(0) * 256 + buffer.get(1)) / 1000f;
        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, result));

        GenericCommandResultModel<Float> validCommandResultModel = getValidCommandResultModel();
        // The valid pick is chosen again through findAnyValidCommandResultModel when there is
        // none, when it came from this same ECU, or when its raw data is not valid; a valid pick
        // from another ECU is left in place.
        if (validCommandResultModel == null
                || validCommandResultModel.getEcuId().equals(ecuId)
                || !validCommandResultModel.isValidRawData()) {
            setValidCommandResultModel(findAnyValidCommandResultModel(ecuId));
        }
    }
}
