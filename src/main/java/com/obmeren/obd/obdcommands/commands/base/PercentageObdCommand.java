/*
 * Computes a percentage from the first data byte of a service 01 reply for each ECU. Each reading
 * becomes a result model in dataList, and one chosen valid model backs the single-value result.
 * Both formatters print one decimal followed by a localized percent unit.
 */
package com.obmeren.obd.obdcommands.commands.base;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.Locale;

/**
 * Obd commands that produce a result like "34.5%" should extend this class.
 */
public abstract class PercentageObdCommand extends BaseService01MultiEcuCommand<Float, GenericCommandResultModel<Float>> {

    /**
     * Set to 0 by the only constructor and returned by getDefaultNumericResult.
     */
    protected final float defaultResult;

    /**
     * <p>Constructor for PercentageObdCommand.</p>
     *
     * @param command a {@link java.lang.String} object.
     */
    public PercentageObdCommand(String command) {
        super(command);
        this.defaultResult = 0f;
    }

    @Override
    protected void performCalculations() {

        checkBufferSize(getAmountOfResponseBytes());

        // Scales byte A from 0-255 to 0-100; for example, 0x80 = 128 gives 50.196, shown as
        // "50.2%".
        float valueCandidate = 100.0f * buffer.get(0) / 255.0f;
        GenericCommandResultModel<Float> commandResultModel = new GenericCommandResultModel<>(ecuId, cmd, rawData, valueCandidate);
        dataList.add(commandResultModel);

        GenericCommandResultModel<Float> validModel = getValidCommandResultModel();
        // The chosen model is replaced when none exists, when it came from this same ECU, or when
        // its raw data is invalid, and findAnyValidCommandResultModel supplies the replacement.
        if (validModel == null || validModel.getEcuId().equals(ecuId) || !validModel.isValidRawData()) {
            setValidCommandResultModel(findAnyValidCommandResultModel(ecuId));
        }
    }

    @Override
    public float getDefaultNumericResult() {
        return defaultResult;
    }

    @Override
    public String[] getDemoCoreCommands() {
        String[] commands = new String[4];
        // The response id is the request with its first digit set to 4. Byte 0F in the first reply
        // gives 15*100/255 ≈ 5.9%.
        String responseStart = "4" + cmd.substring(1);

        commands[0] = "7E8 03 " + responseStart + " 0F";
        commands[1] = commands[0] + "\n" + "7E9 03 41 " + responseStart + " 1F";
        commands[2] = "7E8 03 " + responseStart + " 1C";
        commands[3] = "7E8 03 " + responseStart + " 24";

        return commands;
    }

    @Override
    public String getFormattedResult(Context context) {
        // Locale.US keeps the decimal point a dot, and with no valid model the value prints as
        // 0.0.
        return String.format(Locale.US, "%.1f%s", getValidResult(), getResultUnit(context));
    }

    @Override
    public String getFormattedResult(Context context, String ecuId) {
        GenericCommandResultModel<Float> commandResultModel = getResultModel(ecuId);
        // An ECU with no model prints 0.0 instead of failing.
        float result = commandResultModel == null ? 0f : commandResultModel.getResult();
        return String.format(Locale.US, "%.1f%s", result, getResultUnit(context));
    }

    /**
     * <p>getResultUnit.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Override
    public String getResultUnit(Context context) {
        return context.getResources().getString(com.obmeren.obd.obdcommands.R.string.unit_percent);
    }

    @Override
    public Float getValidResult() {
        GenericCommandResultModel<Float> validModel = getValidCommandResultModel();
        return validModel == null ? 0f : validModel.getResult();
    }
}
