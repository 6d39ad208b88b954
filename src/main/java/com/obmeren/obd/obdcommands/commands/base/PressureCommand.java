/*
 * Decodes a one-byte pressure value from each ECU's reply and shows it in the pressure unit
 * selected in UnitSettings. performCalculations stores the raw byte in a result model for each
 * reply and keeps one model marked valid. The getters read that model, or a per-device or per-ECU
 * model from the base class, and fall back to 0 when there is none. Most numeric paths pass the
 * stored value through getConvertedResult, which rounds it to a whole number, and then through the
 * selected unit's getValue.
 */
package com.obmeren.obd.obdcommands.commands.base;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.utils.units.PressureUnits;
import com.obmeren.obd.obdcommands.utils.units.UnitConverter;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.Locale;

public abstract class PressureCommand extends BaseService01MultiEcuCommand<Integer, GenericCommandResultModel<Integer>> implements UnitConverter {
    private final int defaultResult = 0;

    public PressureCommand(String command) {
        super(command);
    }

    @Override
    public float convertToSelectedUnit(float data) {
        // The cast truncates toward zero instead of rounding, so a converted 14.9 comes back as
        // 14.0.
        return (int) UnitSettings.getPressureUnit().getValue(data);
    }

    /**
     * Rounds the selected unit's getDefaultValue of data, given as kPa, to the nearest int, so
     * callers work with whole numbers from here on.
     */
    public int getConvertedResult(float data) {
        return Math.round(UnitSettings.getPressureUnit().getDefaultValue(PressureUnits.kPa, data));
    }

    @Override
    public float getDefaultNumericResult() {
        return (float) defaultResult;
    }

    @Override
    public String getFormattedResult(Context context) {
        // Follows the same steps as getNumericResult: round with getConvertedResult, convert to
        // the selected unit, then drop the fraction. "%d%s" puts no space between the number and
        // the symbol.
        final int result = getConvertedResult(getValidResult());
        return String.format(Locale.US, "%d%s",
                (int) UnitSettings.getPressureUnit().getValue(result),
                UnitSettings.getPressureUnit().getSymbol(context));
    }

    @Override
    public String getFormattedResult(Context context, String deviceName) {
        final GenericCommandResultModel<Integer> result = getResultModel(deviceName);
        // If the device has no model, the output is the converted default 0 and no error is
        // raised.
        final int value = getConvertedResult(result == null ? defaultResult : result.getResult());
        return String.format(Locale.US, "%d%s",
                (int) UnitSettings.getPressureUnit().getValue(value),
                UnitSettings.getPressureUnit().getSymbol(context));
    }

    @Override
    public float getMaxValue(String ecuId) {
        // Convert to the selected pressure unit
        float maxRes = (float)getConvertedResult(super.getMaxValue(ecuId));
        // Unlike getNumericResult, this bound keeps its fraction after conversion, so max and min
        // can be non-integers while live readings are whole.
        return UnitSettings.getPressureUnit().getValue(maxRes);
    }

    @Override
    public float getMinValue(String ecuId) {
        // Convert to the selected pressure unit
        final float minRes = (float)getConvertedResult(super.getMinValue(ecuId));
        return UnitSettings.getPressureUnit().getValue(minRes);
    }

    @Override
    public float getNumericResult() {
        return convertToSelectedUnit(getConvertedResult(super
                .getNumericResult()));
    }

    @Override
    public float getNumericResult(String deviceName) {
        return convertToSelectedUnit(getConvertedResult(super
                .getNumericResult(deviceName)));
    }

    @Override
    public float getNumericResultToDefaultUnit() {
        // Leaves out the selected-unit step and returns only the rounded value from
        // getConvertedResult.
        return getConvertedResult(super
                .getNumericResult());
    }

    @Override
    public GenericCommandResultModel<Integer> getResultModel(final String deviceName) {
        // The unchecked cast only narrows the type that the base class declares.
        return (GenericCommandResultModel<Integer>) super.getResultModel(deviceName);
    }

    @Override
    public GenericCommandResultModel<Integer> getResultModel(final String ecuId, String deviceName) {
        return (GenericCommandResultModel<Integer>) super.getResultModel(ecuId, deviceName);
    }

    @Override
    public String getResultUnit(Context context) {
        return UnitSettings.getPressureUnit().getSymbol(context);
    }

    @Override
    public Integer getValidResult() {
        final GenericCommandResultModel<Integer> model = getValidCommandResultModel();
        // Returns 0 until some ECU's model has been chosen as valid.
        return model == null ? defaultResult : model.getResult();
    }

    @Override
    protected void performCalculations() {
        // Runs the base buffer-size check against getAmountOfResponseBytes before the first byte
        // is read.
        checkBufferSize(getAmountOfResponseBytes());
        // The byte is stored unscaled, so 101 stays 101 and is converted only when it is read
        // back.
        int A = buffer.get(0);
        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, A));
        // Looks like in the buffer there can be several responses from different ECUs. We need to find the one which
        // isEngine data, not garbage. So let's continue always to look for valid result. If at least one ECU returned
        // expected result - this ECU will be used as ECU of interest for further communication.
        final GenericCommandResultModel<Integer> currentValidCommandResultModel = getValidCommandResultModel();
        // Picks again in three cases: nothing is chosen yet, the chosen model came from this same
        // ECU and is re-evaluated with this reply, or the chosen model's raw data is not valid.
        // Otherwise a valid model from another ECU is kept.
        if(currentValidCommandResultModel == null || currentValidCommandResultModel.getEcuId().equals(ecuId)
                || !currentValidCommandResultModel.isValidRawData()) {
            setValidCommandResultModel(findAnyValidCommandResultModel(ecuId));
        }
    }
}
