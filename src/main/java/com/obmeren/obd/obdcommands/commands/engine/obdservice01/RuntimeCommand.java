/*
 * Decodes run time as a whole number of seconds per ECU, keeps one chosen result, and renders the
 * seconds as hours, minutes and seconds through a localized format string. Both public formatters
 * funnel into the private formattedResult. One passes the chosen result and the other a specific
 * ECU's model, with 0 used when nothing is stored.
 */
package com.obmeren.obd.obdcommands.commands.engine.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.Locale;

public class RuntimeCommand extends BaseService01MultiEcuCommand<Integer, GenericCommandResultModel<Integer>> {

    /**
     * Fallback for getValidResult when no chosen model exists.
     */
    private final int defaultResult = 0;

    public RuntimeCommand() {
        super(CommandPids.RuntimeCommand_011F.getPid());
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());

        // Runtime in seconds: 256 * A + B
        int valueAsInt = buffer.get(0) * 256 + buffer.get(1);

        // Store this ECU's reading first, then re-pick the chosen result if it is absent, came
        // from this same ECU, or has invalid raw data.
        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, valueAsInt));
        GenericCommandResultModel<Integer> validCommandResultModel = getValidCommandResultModel();
        if (validCommandResultModel == null ||
                validCommandResultModel.getEcuId().equals(ecuId) ||
                !validCommandResultModel.isValidRawData()) {
            setValidCommandResultModel(findAnyValidCommandResultModel(ecuId));
        }
    }

    @Override
    public float getDefaultNumericResult() {
        return 0;
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }

    @Override
    public Integer getValidResult() {
        GenericCommandResultModel<Integer> validCommandResultModel = getValidCommandResultModel();
        if (validCommandResultModel == null) {
            return defaultResult;
        }
        return validCommandResultModel.getResult();
    }

    @Override
    public String getName() {
        return AvailableCommandNames.ENGINE_RUNTIME.getValue();
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.ENGINE_RUNTIME.getName());
    }

    @Override
    public String getFormattedResult(Context ctx) {
        return formattedResult(ctx, getValidResult());
    }

    @Override
    public String getFormattedResult(Context ctx, String ecuId) {
        GenericCommandResultModel<Integer> resultModel = getResultModel(ecuId);
        int rtValue = resultModel == null ? 0 : resultModel.getResult();
        return formattedResult(ctx, rtValue);
    }

    /**
     * The format string must accept three integers in the order hours, minutes, seconds. Example
     * with demo bytes 4D 47: 77 * 256 + 71 = 19783 s gives 19783 / 3600 = 5 h, 1783 / 60 = 29 min
     * and 19783 % 60 = 43 s.
     */
    private String formattedResult(Context ctx, int rtValue) {
        if (rtValue != 0) {
            // Hours are not wrapped at 24; the largest reply, 65535 s, gives 18 h 12 min 15 s.
            int hours = rtValue / 3600;
            int minutes = (rtValue % 3600) / 60;
            int seconds = rtValue % 60;
            return String.format(
                    Locale.US,
                    ctx.getString(R.string.engine_runtime_time_format),
                    hours,
                    minutes,
                    seconds
            );
        }
        // A zero reading goes straight to the same format with 0, 0 and 0.
        return String.format(
                Locale.US,
                ctx.getString(R.string.engine_runtime_time_format),
                0,
                0,
                0
        );
    }

    @Override
    public String[] getDemoCoreCommands() {
        return new String[]{
                "7E8 04 " + "4" + cmd.substring(1) + "  4D 47",
                "7E8 04 " + "4" + cmd.substring(1) + "  4D 47\n"  +
                        "7E9 04 " + "4" + cmd.substring(1) + "  4D 42",
        };
    }
}
