/*
 * Reads vehicle speed as one raw byte per ECU, stores it unconverted as an Integer model in
 * dataList and reselects the valid model after each reply. The formatted text and the min, max and
 * numeric results go through UnitSettings' speed unit. getMetricSpeed and getValidResult return
 * the stored raw number.
 */
package com.obmeren.obd.obdcommands.commands.control.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.Locale;

/**
 * Speed of car
 * <p/>
 * Number of bytes returned - 1
 * Formula = A
 * Min value = 0
 * Max value = 255
 * Convertor unit result - km/h
 */
public class SpeedCommand extends BaseService01MultiEcuCommand<Integer, GenericCommandResultModel<Integer>> {

    /**
     * Zero speed, returned when there is no model or no stored result.
     */
    private final int defaultResult = 0;

    public SpeedCommand() {
        super(CommandPids.SpeedCommand_010D.getPid());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override
    public String getCommandName(final Context context) {
        return context.getString(AvailableCommandNames.SPEED.getName());
    }

    @Override
    public float getDefaultNumericResult() {
        return defaultResult;
    }

    @Override
    public String[] getDemoCoreCommands() {
        String responseCmd = "4" + cmd.substring(1);

        // Speeds in these demo replies are the hex bytes, so 30 is 48 and C8 is 200; some entries
        // carry replies from two ECUs.
        return new String[] {"7E8 03 " + responseCmd + " 30",
                "7E8 03 " + responseCmd + " 32\n" +
                        "7E9 03 " + responseCmd + " C7",
                "7E8 03 01 41 80\n" +
                        "7E9 03 " + responseCmd + " C8",
                "7E8 03 " + responseCmd + " DD",
                "7E8 03 " + responseCmd + " 2D",
                "7E8 03 " + responseCmd + " 1D",
                "7E8 03 " + responseCmd + " 8D"};
    }

    @Override
    public String getFormattedResult(Context context) {
        int result = getValidResult();
        // The converted float is cast to int, which drops the fraction toward zero, so 48.9 would
        // print as 48.
        result = (int) UnitSettings.getSpeedUnit().getValue(result);
        return String.format(Locale.US, "%d%s", result, UnitSettings.getSpeedUnit().getSymbol(context));
    }

    @Override
    public String getFormattedResult(Context context, String ecuId) {
        GenericCommandResultModel<Integer> resultModel = getResultModel(ecuId);
        // Reads only the given ECU's model, or 0 when that ECU has none, so the result can differ
        // from the valid pick used by the one-argument overload.
        int result = resultModel == null ? defaultResult : resultModel.getResult();
        result = (int) UnitSettings.getSpeedUnit().getValue(result);
        return String.format(Locale.US, "%d%s", result, UnitSettings.getSpeedUnit().getSymbol(context));
    }

    @Override
    public float getMaxValue(String ecuId) {
        // Inherited min, max and numeric results pass through the same conversion so they share
        // the unit used in the formatted text.
        return UnitSettings.getSpeedUnit().getValue(super.getMaxValue(ecuId));
    }

    public int getMetricSpeed() {
        // Returns the stored value without UnitSettings conversion.
        return getValidResult();
    }

    @Override
    public float getMinValue(String ecuId) {
        return UnitSettings.getSpeedUnit().getValue(super.getMinValue(ecuId));
    }

    @Override
    public String getName() {
        return AvailableCommandNames.SPEED.getValue();
    }

    @Override
    public float getNumericResult() {
        return UnitSettings.getSpeedUnit().getValue(super.getNumericResult());
    }

    @Override
    public float getNumericResult(String ecuId) {
        return UnitSettings.getSpeedUnit().getValue(super.getNumericResult(ecuId));
    }

    @Override
    public String getResultUnit(Context context) {
        return UnitSettings.getSpeedUnit().getSymbol(context);
    }

    @Override
    public Integer getValidResult() {
        GenericCommandResultModel<Integer> validCommandResultModel = getValidCommandResultModel();
        return validCommandResultModel == null || validCommandResultModel.getResult() == null
                ? defaultResult
                : validCommandResultModel.getResult();
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());

        // The byte is the speed as is, 0 to 255 with no scaling.
        int result = buffer.get(0);

        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, result));

        GenericCommandResultModel<Integer> validCommandResultModel = getValidCommandResultModel();
        if (validCommandResultModel == null
                || validCommandResultModel.getEcuId().equals(ecuId)
                || !validCommandResultModel.isValidRawData()) {
            setValidCommandResultModel(findAnyValidCommandResultModel(ecuId));
        }
    }
}
