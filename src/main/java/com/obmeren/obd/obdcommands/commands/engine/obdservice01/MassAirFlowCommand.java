/*
 * Decodes a two-byte airflow reading per ECU, keeps one chosen result, and converts the values it
 * hands out through the unit chosen in UnitSettings. Stored results stay in the decoded scale.
 * getNumericResult, the min and max getters and both formatters apply getMAFUnit().getValue on the
 * way out, while getValidResult returns the unconverted stored value.
 */
package com.obmeren.obd.obdcommands.commands.engine.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.Locale;

public class MassAirFlowCommand extends BaseService01MultiEcuCommand<Float, GenericCommandResultModel<Float>> {
    /**
     * Fallback returned by getValidResult when no chosen result exists yet.
     */
    protected final float defaultResult = 0f;

    public MassAirFlowCommand() {
        super(CommandPids.MassAirFlowCommand_0110.getPid());
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());

        // Example with the demo bytes 13 0F: (19 * 256 + 15) / 100 = 4879 / 100 = 48.79; the
        // largest reply, FF FF, gives 655.35.
        float value = (buffer.get(0) * 256 + buffer.get(1)) / 100.0f;

        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, value));
        GenericCommandResultModel<Float> validCommandResultModel = getValidCommandResultModel();
        // Re-pick the chosen result if none exists, if it came from this ECU, or if its raw data
        // is invalid; otherwise the other ECU's valid result stays.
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
    public String getResultUnit(Context ctx) {
        return UnitSettings.getMAFUnit().getSymbol(ctx);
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
        return AvailableCommandNames.MAF.getValue();
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.MAF.getName());
    }

    @Override
    public float getNumericResult() {
        // Converts the base class's numeric value into the user's chosen MAF unit.
        return UnitSettings.getMAFUnit().getValue(super.getNumericResult());
    }

    @Override
    public float getNumericResult(String ecuId) {
        return UnitSettings.getMAFUnit().getValue(super.getNumericResult(ecuId));
    }

    @Override
    public float getMinValue(String ecuId) {
        return UnitSettings.getMAFUnit().getValue(super.getMinValue(ecuId));
    }

    @Override
    public float getMaxValue(String ecuId) {
        return UnitSettings.getMAFUnit().getValue(super.getMaxValue(ecuId));
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }

    @Override
    public String getFormattedResult(Context ctx) {
        // Reads the unconverted value and converts it here, then prints two decimals with
        // Locale.US so the separator is a dot.
        float mafValue = UnitSettings.getMAFUnit().getValue(getValidResult());
        return String.format(Locale.US, "%.2f%s", mafValue, getResultUnit(ctx));
    }

    @Override
    public String getFormattedResult(Context ctx, String ecuId) {
        GenericCommandResultModel<Float> resultModel = getResultModel(ecuId);
        // A missing model for this ECU prints as zero in the chosen unit.
        float mafValue = resultModel == null ? 0 : resultModel.getResult();
        mafValue = UnitSettings.getMAFUnit().getValue(mafValue);
        return String.format(Locale.US, "%.2f%s", mafValue, getResultUnit(ctx));
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Several single-ECU replies give varied readings; the second entry answers from headers
        // 7E8 and 7E9.
        return new String[]{
                "7E8 04 " + "4" + cmd.substring(1) + " 13 0F",
                "7E8 04 " + "4" + cmd.substring(1) + " 08 FF\n" +
                        "7E9 04 " + "4" + cmd.substring(1) + "  08 FA",
                "7E8 04 " + "4" + cmd.substring(1) + " 08 FF",
                "7E8 04 " + "4" + cmd.substring(1) + " 17 1F",
                "7E8 04 " + "4" + cmd.substring(1) + " 12 5F",
                "7E8 04 " + "4" + cmd.substring(1) + " 15 7F"
        };
    }
}
