/*
 * Decodes a two-byte minute count from each ECU's reply and formats it as hours and minutes.
 * performCalculations combines the bytes, stores a result model for each reply and updates the one
 * marked valid. The formatting methods turn the minutes into milliseconds and pass them to
 * getFormatTime. The default result is -1 instead of 0.
 */
package com.obmeren.obd.obdcommands.commands.base;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class TimeObdCommand extends BaseService01MultiEcuCommand<Integer, GenericCommandResultModel<Integer>> {
    private final int defaultResult = -1;

    public TimeObdCommand(String commandName) {
        super(commandName);
    }

    @Override
    public int getAmountOfResponseBytes() {
        // Two bytes, matching the high and low byte that performCalculations combines.
        return 2;
    }

    @Override
    public float getDefaultNumericResult() {
        return (float) defaultResult;
    }

    @Override
    public String[] getDemoCoreCommands() {
        return new String[] {
                "7E8 03 " + (4 + cmd.substring(1)) + " 4D FF",
                "7E8 03 " + (4 + cmd.substring(1)) + " 4D FF\n" +
                        "7E9 03 " + (4 + cmd.substring(1)) + " 4A FF",
                "7E8 03 " + (4 + cmd.substring(1)) + " DD FF",
                "7E8 03 " + (4 + cmd.substring(1)) + " 2D FF",
                "7E8 03 " + (4 + cmd.substring(1)) + " 1D FF",
                "7E8 03 " + (4 + cmd.substring(1)) + " 8D FF"
        };
    }

    protected String getFormatTime(final Context context, long timeInMil) {
        // The cast applies before the division, so integer division turns the seconds into whole
        // minutes and drops leftover seconds.
        int mins = (int)TimeUnit.MILLISECONDS.toSeconds(timeInMil) / 60;
        int hour = mins / 60;
        // mins keeps only the remainder below an hour; 75 minutes gives hour 1 and mins 15.
        mins -= hour * 60;

        // Hours appear only when positive and are followed by a space. Minutes are left out only
        // when there are hours and no remainder. So 75 gives "1h 15min", 300 gives "5h " with a
        // trailing space, and 0 gives "0min".
        return (hour > 0? String.format(Locale.US, "%d%s ", hour, context.getString(R.string.unit_trip_time_h)) : "")
                + ((mins > 0 || hour == 0)? String.format(Locale.US, "%d%s", mins, context.getString(R.string.unit_trip_time_min)) : "");
    }

    @Override
    public String getFormattedResult(Context context) {
        long timeInMil = TimeUnit.MINUTES.toMillis(getValidResult());
        return getFormatTime(context, timeInMil);
    }

    @Override
    public String getFormattedResult(Context context, String deviceName) {
        final GenericCommandResultModel<Integer> result = getResultModel(deviceName);
        // If the device has no model, the value is -1, which formats as "-1" with the minute
        // symbol because -1/60 is 0 hours.
        final int value = result == null ?  defaultResult : result.getResult();
        long timeInMil = TimeUnit.MINUTES.toMillis(value);
        return getFormatTime(context, timeInMil);
    }

    @Override
    public String getResultUnit(Context context) {
        return context.getString(R.string.unit_trip_time_min);
    }

    @Override
    public Integer getValidResult() {
        final GenericCommandResultModel<Integer> model = getValidCommandResultModel();
        // Returns -1, not 0, when no valid model exists, so "no data" can be told apart from zero
        // minutes.
        return model == null ? defaultResult : model.getResult();
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());
        // High byte times 256 plus low byte; bytes 1 and 44 give 300 minutes.
        int minuteTime = (buffer.get(0) * 256) + buffer.get(1);
        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, minuteTime));
        // Looks like in the buffer there can be several responses from different ECUs. We need to find the one which
        // isEngine data, not garbage. So let's continue always to look for valid result. If at least one ECU returned
        // expected result - this ECU will be used as ECU of interest for further communication.
        final GenericCommandResultModel<Integer> currentValidCommandResultModel = getValidCommandResultModel();
        // Uses the same selection rule: pick again if nothing is chosen, if the chosen model is
        // from this ECU, or if its raw data is invalid.
        if(currentValidCommandResultModel == null || currentValidCommandResultModel.getEcuId().equals(ecuId)
                || !currentValidCommandResultModel.isValidRawData()) {
            setValidCommandResultModel(findAnyValidCommandResultModel(ecuId));
        }
    }
}
