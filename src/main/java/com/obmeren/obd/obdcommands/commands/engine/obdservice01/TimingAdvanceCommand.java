/*
 * Decodes ignition timing from a one-byte reply into degrees per ECU, keeps one chosen result, and
 * prints values with one decimal and the degree unit string. The per-ECU formatter reads that
 * ECU's model directly. The plain formatter uses the chosen result, or 0 when none exists.
 */
package com.obmeren.obd.obdcommands.commands.engine.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.Locale;

public class TimingAdvanceCommand extends BaseService01MultiEcuCommand<Float, GenericCommandResultModel<Float>> {

    /**
     * Fallback for getValidResult before any chosen model exists.
     */
    private final float defaultResult = 0f;

    public TimingAdvanceCommand() {
        super(CommandPids.TimingAdvanceCommand_010E.getPid());
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());

        // Halving and subtracting 64 maps bytes 0 to 255 onto -64 to 63.5 in steps of 0.5; the
        // demo byte 0F gives 15 / 2 - 64 = -56.5.
        float value = (buffer.get(0) / 2.0f) - 64;

        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, value));
        // Re-pick the chosen result when it is absent, came from this same ECU, or holds invalid
        // raw data; a valid result from another ECU is kept.
        GenericCommandResultModel<Float> validCommandResultModel = getValidCommandResultModel();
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
    public Float getValidResult() {
        GenericCommandResultModel<Float> validCommandResultModel = getValidCommandResultModel();
        if (validCommandResultModel == null) {
            return defaultResult;
        }
        return validCommandResultModel.getResult();
    }

    @Override
    public String getName() {
        return AvailableCommandNames.TIMING_ADVANCE.getValue();
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.TIMING_ADVANCE.getName());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }

    @Override
    public String getFormattedResult(Context ctx) {
        float timingAdvance = getValidResult();
        // Locale.US keeps a dot as the decimal separator, so -56.5 prints as -56.5 followed by the
        // unit.
        return String.format(Locale.US, "%.1f%s", timingAdvance, getResultUnit(ctx));
    }

    @Override
    public String getFormattedResult(Context ctx, String ecuId) {
        GenericCommandResultModel<Float> resultModel = getResultModel(ecuId);
        // A missing model for this ECU prints as 0.0.
        float timingAdvance = resultModel == null ? 0 : resultModel.getResult();
        return String.format(Locale.US, "%.1f%s", timingAdvance, getResultUnit(ctx));
    }

    @Override
    public String getResultUnit(Context ctx) {
        return ctx.getString(R.string.unit_degree);
    }

    @Override
    public String[] getDemoCoreCommands() {
        // The second entry answers from 7E8 and 7E9 with different bytes to show two ECUs.
        return new String[]{
                "7E8 03 " + "4" + cmd.substring(1) + "  0F",
                "7E8 03 " + "4" + cmd.substring(1) + "  0F\n" +
                        "7E9 03 " + "4" + cmd.substring(1) + "  0D"
        };
    }
}
