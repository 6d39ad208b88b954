/*
 * Turns the first byte of each ECU's reply into a temperature by subtracting 40, and shows it in
 * the temperature unit from UnitSettings. performCalculations appends a result model for each
 * reply and updates the one model marked valid. The getters convert that model's value, or 0 when
 * none exists, through the selected unit. Canned demo replies are built from the command code.
 */
package com.obmeren.obd.obdcommands.commands.base;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.Locale;

public abstract class TemperatureCommand extends BaseService01MultiEcuCommand<Float, GenericCommandResultModel<Float>> {
    private final int defaultResult = 0;

    public TemperatureCommand(String commandName) {
        super(commandName);
    }

    @Override
    public float getDefaultNumericResult() {
        return (float) defaultResult;
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Each entry starts with "4" followed by cmd without its first character, because the int
        // 4 joined to a String gives text. For a cmd such as "0105" this yields "4105". The second
        // entry puts replies from two ECU ids on separate lines to exercise multi-ECU selection.
        return new String[] {
                "7E8 03 " + (4 + cmd.substring(1)) + " 4C",
                "7E8 03 " + (4 + cmd.substring(1)) + " 80\n" +
                        "7E9 03 " + (4 + cmd.substring(1)) + " 85",
                "7E8 03 " + (4 + cmd.substring(1)) + " 2D",
                "7E8 03 " + (4 + cmd.substring(1)) + " 14",
                "7E8 03 " + (4 + cmd.substring(1)) + " 76",
                "7E8 03 " + (4 + cmd.substring(1)) + " 5A"
        };
    }

    @Override
    public String getFormattedResult(Context context) {
        float result = UnitSettings.getTemperatureUnit().getValue(getValidResult());
        // "%.0f" rounds the converted value to a whole number and puts no space before the symbol.
        return String.format(Locale.US, "%.0f%s", result, UnitSettings.getTemperatureUnit().getSymbol(context));
    }

    @Override
    public String getFormattedResult(Context context, String deviceName) {
        final GenericCommandResultModel<Float> result = getResultModel(deviceName);
        // If the device has no model, the display shows the converted 0 and no error is raised.
        final float value = result == null ? defaultResult : result.getResult();
        float res = UnitSettings.getTemperatureUnit().getValue(value);
        return String.format(Locale.US, "%.0f%s", res, UnitSettings
                .getTemperatureUnit().getSymbol(context));
    }

    public float getKelvin() {
        // Adds 273.15 to the stored value directly, skipping the unit conversion the other getters
        // apply; a stored 20 gives 293.15.
        return getValidResult() + 273.15f;
    }

    @Override
    public float getMaxValue(String ecuId) {
        // Bounds from the base class go through the same unit conversion as readings, so charts
        // and values agree.
        return UnitSettings.getTemperatureUnit().getValue(super.getMaxValue(ecuId));
    }

    @Override
    public float getMinValue(String ecuId) {
        return UnitSettings.getTemperatureUnit().getValue(super.getMinValue(ecuId));
    }

    @Override
    public abstract String getName();

    @Override
    public float getNumericResult() {
        return UnitSettings.getTemperatureUnit().getValue(
                super.getNumericResult());
    }

    @Override
    public float getNumericResult(String deviceName) {
        return UnitSettings.getTemperatureUnit().getValue(
                super.getNumericResult(deviceName));
    }

    @Override
    public String getResultUnit(Context context) {
        return UnitSettings.getTemperatureUnit().getSymbol(context);
    }

    @Override
    public Float getValidResult() {
        final GenericCommandResultModel<Float> model = getValidCommandResultModel();
        // Returns 0 when no valid model has been chosen.
        return model == null ? (float) defaultResult : model.getResult();
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());
        float bVal = buffer.get(0);
        // The offset lets one byte cover negative values: 0 becomes -40, 100 becomes 60 and 255
        // becomes 215.
        float temperature = bVal - 40;
        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, temperature));
        // Looks like in the buffer there can be several responses from different ECUs. We need to find the one which
        // isEngine data, not garbage. So let's continue always to look for valid result. If at least one ECU returned
        // expected result - this ECU will be used as ECU of interest for further communication.
        final GenericCommandResultModel<Float> currentValidCommandResultModel = getValidCommandResultModel();
        // Uses the same selection rule as the other commands: pick again if nothing is chosen, if
        // the chosen model is from this ECU, or if its raw data is invalid.
        if(currentValidCommandResultModel == null || currentValidCommandResultModel.getEcuId().equals(ecuId)
                || !currentValidCommandResultModel.isValidRawData()) {
            setValidCommandResultModel(findAnyValidCommandResultModel(ecuId));
        }
    }
}
