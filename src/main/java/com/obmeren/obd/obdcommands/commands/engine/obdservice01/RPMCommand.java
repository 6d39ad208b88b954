/*
 * Decodes engine speed from a two-byte reply into an integer per ECU, keeps one chosen result, and
 * formats values with the rpm unit string. The chosen-result getter and the per-ECU formatter fall
 * back to 0 when no model exists.
 */
package com.obmeren.obd.obdcommands.commands.engine.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.Locale;

public class RPMCommand extends BaseService01MultiEcuCommand<Integer, GenericCommandResultModel<Integer>> {
    /**
     * Returned by getValidResult when there is no chosen model or it holds a null result.
     */
    private final int defaultResult = 0;

    public RPMCommand() {
        super(CommandPids.RPMCommand_010C.getPid());
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());

        // Integer division truncates: demo bytes 4D FF give (77 * 256 + 255) / 4 = 19967 / 4 =
        // 4991, dropping the .75; the maximum, FF FF, gives 16383.
        int value = (buffer.get(0) * 256 + buffer.get(1)) / 4;

        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, value));
        // Same re-pick rule as the other multi-ECU commands: replace the chosen result when it is
        // absent, came from this ECU, or holds invalid raw data.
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
    public Integer getValidResult() {
        GenericCommandResultModel<Integer> validCommandResultModel = getValidCommandResultModel();
        if (validCommandResultModel == null) {
            return defaultResult;
        }
        return validCommandResultModel.getResult() != null ? validCommandResultModel.getResult() : defaultResult;
    }

    @Override
    public String getName() {
        return AvailableCommandNames.ENGINE_RPM.getValue();
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(AvailableCommandNames.ENGINE_RPM.getName());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }

    @Override
    public String getFormattedResult(Context ctx) {
        // Uses the base class's numeric result cast to int, not getValidResult.
        int rpmValue = (int) getNumericResult();
        return String.format(Locale.US, "%d%s", rpmValue, getResultUnit(ctx));
    }

    @Override
    public String getFormattedResult(Context ctx, String ecuId) {
        GenericCommandResultModel<Integer> resultModel = getResultModel(ecuId);
        // A missing model for this ECU prints as 0 followed by the unit.
        int rpmValue = resultModel == null ? 0 : resultModel.getResult();
        return String.format(Locale.US, "%d%s", rpmValue, getResultUnit(ctx));
    }

    @Override
    public String getResultUnit(Context ctx) {
        return ctx.getString(R.string.unit_rpm);
    }

    @Override
    public String[] getDemoCoreCommands() {
        // The second entry pairs a high reading on 7E8 with a lower one on 7E9 to show ECUs that
        // differ.
        return new String[]{
                "7E8 03 " + "4" + cmd.substring(1) + "  4D FF",
                "7E8 03 " + "4" + cmd.substring(1) + "  DD FF\n" +
                "7E9 03 " + "4" + cmd.substring(1) + "  4D FF",
                "7E8 03 " + "4" + cmd.substring(1) + "  2D FF",
                "7E8 03 " + "4" + cmd.substring(1) + "  1D FF",
                "7E8 03 " + "4" + cmd.substring(1) + "  8D FF"
        };
    }

}
