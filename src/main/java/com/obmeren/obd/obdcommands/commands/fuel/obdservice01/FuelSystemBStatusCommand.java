/*
 * Decodes the fuel system B status PID from a bit-encoded response into an Android string resource
 * and renders it as text. performCalculations first lets the base class decode the reply. It then
 * scans bits 8 to 15 for a single set flag and replaces this ECU's entry in dataList with a
 * FuelSystemStatusResultModel that carries the chosen resource id and bit offset. Both
 * getFormattedResult variants fetch a model and hand it to formattedResult. That method only
 * produces a description when the model is such a wrapper; otherwise it returns the dash
 * placeholder.
 */
package com.obmeren.obd.obdcommands.commands.fuel.obdservice01;

import android.content.Context;
import android.content.res.Resources;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.BaseBitEncodedCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.model.servise01.FuelSystemStatusResultModel;

import java.util.List;

/**
 * Fuel system B status
 */
public class FuelSystemBStatusCommand extends BaseBitEncodedCommand {

    public FuelSystemBStatusCommand() {
        super(CommandPids.FuelSystemBStatusCommand_0103.getPid());
    }

    /**
     * Returns the status text only for a non-empty FuelSystemStatusResultModel; a null model, an
     * empty bit list or a plain generic model all give " - ".
     */
    private String formattedResult(Context ctx, GenericCommandResultModel<List<Boolean>> resultModel) {
        if (resultModel != null && resultModel.getResult() != null && !resultModel.getResult().isEmpty()
                && resultModel instanceof FuelSystemStatusResultModel) {
            FuelSystemStatusResultModel fssResultModel = (FuelSystemStatusResultModel) resultModel;
            String description;
            try{
                // getSystemStatus holds a string resource id; an id the Context cannot resolve
                // falls back to the no-data text instead of letting NotFoundException escape.
                description = ctx.getString(fssResultModel.getSystemStatus());
            }catch (Resources.NotFoundException notFel){
                description = ctx.getString(R.string.fuel_system_status_no_data);
            }

            return description;
        } else {
            return " - ";
        }
    }

    /**
     * Maps a flag offset from 0 to 7 to its status string; any other value yields the no-data
     * string.
     */
    private int getStatusDescription(int bitPosition) {
        switch (bitPosition) {
            case 0:
                return R.string.fuel_system_status_0;
            case 1:
                return R.string.fuel_system_status_1;
            case 2:
                return R.string.fuel_system_status_2;
            case 3:
                return R.string.fuel_system_status_3;
            case 4:
                return R.string.fuel_system_status_4;
            case 5:
                return R.string.fuel_system_status_5;
            case 6:
                return R.string.fuel_system_status_6;
            case 7:
                return R.string.fuel_system_status_7;
        }
        return R.string.fuel_system_status_no_data;
    }

    @Override
    public int getAmountOfResponseBytes() {
        // MultiRequestManager stores this count as the data length for the PID in a combined mode
        // 01 request, so 0 makes MultiRequest capture an empty data field for it.
        return 0;
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(R.string.pid_0103_fuel_system_b_status);
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Demo reply built by swapping the request's leading 0 for 4, so a cmd starting 01 gives a
        // reply starting 41, followed by data bytes 04 00.
        return new String[]{"7E8 04 " + ("4" + cmd.substring(1)) + " 04 00"};
    }

    @Override
    public String getFormattedResult(Context ctx) {
        // The instanceof check in formattedResult guards the later downcast, so this cast only
        // needs the generic list type.
        return formattedResult(ctx, (GenericCommandResultModel<List<Boolean>>) getValidCommandResultModel());
    }

    @Override
    public String getFormattedResult(Context ctx, String ecuId) {
        GenericCommandResultModel<List<Boolean>> res = (GenericCommandResultModel<List<Boolean>>) getResultModel(ecuId);
        return formattedResult(ctx, res);
    }

    @Override
    public String getName() {
        return "FuelSystemBStatusCommand ";
    }

    @Override
    protected void performCalculations() {
        // Runs the base decoding first; the model it leaves for ecuId is read back just below.
        super.performCalculations();

        GenericCommandResultModel<List<Boolean>> resultModel =
                (GenericCommandResultModel<List<Boolean>>) getResultModel(ecuId);
        // A missing or empty decoded list falls back to the base default so the loop still has
        // bits to index; whichever list is used must hold at least 16 entries, since indexes up to
        // 15 are read.
        List<Boolean> bitEncodedRepresentation = resultModel != null && resultModel.getResult() != null
                && !resultModel.getResult().isEmpty()
                ? resultModel.getResult() : getDefaultBitEncodedRepresentation();

        int status = R.string.fuel_system_status_no_data;
        int statusBitPosition = -1;
        boolean gotFirst = false;
        // Offsets are taken relative to index 8. Exactly one set flag selects a status: if only
        // index 10 is set, the offset is 2 and the result is fuel_system_status_2. A second set
        // flag resets to no data and -1, and gotFirst stays true, so later flags cannot restore a
        // status. No set flag leaves the no-data defaults.
        for (int bitPosition = 8; bitPosition < 16; bitPosition++) {
            if (bitEncodedRepresentation.get(bitPosition)) {
                if (!gotFirst) {
                    statusBitPosition = bitPosition - 8;
                    status = getStatusDescription(statusBitPosition);
                    gotFirst = true;
                } else {
                    // several is in use
                    status = R.string.fuel_system_status_no_data;
                    statusBitPosition = -1;
                }
            }
        }

        // When no model existed for this ECU, one is built from the fallback bits so the wrapper
        // below always has a source.
        if (resultModel == null) {
            resultModel = new GenericCommandResultModel<>(ecuId, cmd, rawData, bitEncodedRepresentation);
        }
        FuelSystemStatusResultModel resultModel2 =
                new FuelSystemStatusResultModel(resultModel, status, statusBitPosition);
        // Swaps the plain model for the status-bearing wrapper, so later lookups for this ECU find
        // the decoded status.
        dataList.remove(resultModel);
        dataList.add(resultModel2);

        GenericCommandResultModel<List<Boolean>> validCommandResultModel =
                (GenericCommandResultModel<List<Boolean>>) getValidCommandResultModel();
        // The command-wide valid model is chosen again when none is set, when it belongs to this
        // ECU (whose entry was just replaced) or when its raw data is invalid.
        if (validCommandResultModel == null || validCommandResultModel.getEcuId().equals(ecuId)
                || !validCommandResultModel.isValidRawData()) {
            setValidCommandResultModel(
                    (GenericCommandResultModel<List<Boolean>>) findAnyValidCommandResultModel(ecuId));
        }
    }
}
