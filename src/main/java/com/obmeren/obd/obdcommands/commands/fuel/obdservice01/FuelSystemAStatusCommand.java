/*
 * Interprets the fuel system A status reply as a bit list and turns it into one status text. The
 * parent's performCalculations stores the bit list. This class then scans the first eight bits,
 * wraps the ECU's result in a FuelSystemStatusResultModel with the chosen string resource and bit
 * index, and swaps it into dataList. Formatting later reads that resource back, so a model that
 * was not wrapped prints only a dash.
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

public class FuelSystemAStatusCommand extends BaseBitEncodedCommand {

    public FuelSystemAStatusCommand() {
        super(CommandPids.FuelSystemAStatusCommand_0103.getPid());
    }



    /**
     * Returns " - " when the result is null, empty or not a FuelSystemStatusResultModel. A status
     * resource the context cannot find becomes the no-data text.
     */
    private String formattedResult(Context context, GenericCommandResultModel<List<Boolean>> result) {
        String formattedResult = " - ";
        if (result != null && result.getResult() != null && !result.getResult().isEmpty() && result instanceof FuelSystemStatusResultModel) {
            FuelSystemStatusResultModel bitResult = (FuelSystemStatusResultModel) result;
            try {
                formattedResult = context.getString(bitResult.getSystemStatus());
            } catch (Resources.NotFoundException e) {
                formattedResult = context.getString(R.string.fuel_system_status_no_data);
            }
        }
        return formattedResult;
    }

    /**
     * Maps bit indexes 0 to 7 to their status strings. Any other index, including -1, gives the
     * no-data string.
     */
    private int getStatusDescription(int bindex) {
        switch (bindex) {
            case 0: return R.string.fuel_system_status_0;
            case 1: return R.string.fuel_system_status_1;
            case 2: return R.string.fuel_system_status_2;
            case 3: return R.string.fuel_system_status_3;
            case 4: return R.string.fuel_system_status_4;
            case 5: return R.string.fuel_system_status_5;
            case 6: return R.string.fuel_system_status_6;
            case 7: return R.string.fuel_system_status_7;
        }

        return R.string.fuel_system_status_no_data;
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 0;
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(R.string.pid_0103_fuel_system_a_status);
    }

    @Override
    public String[] getDemoCoreCommands() {
        String demoResultHeader = "4" + cmd.substring(1);
        return new String[]{
                "7E8 04 " + demoResultHeader + " 04 00"};
    }

    @Override
    public String getFormattedResult(Context context) {
        // Formats the selected valid result, while the overload below formats one ECU's own
        // result.
        return formattedResult(context, (GenericCommandResultModel<List<Boolean>>) getValidCommandResultModel());
    }

    @Override
    public String getFormattedResult(Context context, String ecuId) {
        return formattedResult(context, (GenericCommandResultModel<List<Boolean>>) getResultModel(ecuId));
    }

    @Override
    public String getName() {
        return "FuelSystemAStatusCommand ";
    }

    @Override
    protected void performCalculations() {
        super.performCalculations();

        GenericCommandResultModel<List<Boolean>> result = (GenericCommandResultModel<List<Boolean>>) getResultModel(ecuId);
        // Without a stored, non-empty bit list, the parent's default representation is scanned
        // instead. Either list must hold at least eight entries for the loop below.
        List<Boolean> resultData = result != null && result.getResult() != null && !result.getResult().isEmpty() ? result.getResult() : getDefaultBitEncodedRepresentation();

        // Exactly one set bit among the first 8 selects the status; none or several mean no data
        int bindex = -1;
        boolean isSet = false;
        int statusDescriptionResource = R.string.fuel_system_status_no_data;
        // Example: only bit 2 set gives status 2 with index 2, while bits 2 and 5 both set fall
        // back to no data with index -1.
        for (int i=0; i < 8; i++) {
            if (resultData.get(i)) {
                if (!isSet) {
                    statusDescriptionResource = getStatusDescription(i);
                    isSet = true;
                    bindex = i;
                } else {
                    statusDescriptionResource = R.string.fuel_system_status_no_data;
                    bindex = -1;
                }
            }
        }
        // When the parent stored nothing, a plain model is created here so there is something to
        // wrap.
        result = result == null ? new GenericCommandResultModel<List<Boolean>>(ecuId, cmd, rawData, resultData) : result;
        FuelSystemStatusResultModel fuelSystemStatusResultModel = new FuelSystemStatusResultModel(result, statusDescriptionResource, bindex);
        // The plain model is replaced by the wrapped one so that readers find the status-aware
        // entry for this ECU.
        dataList.remove(result);
        dataList.add(fuelSystemStatusResultModel);

        GenericCommandResultModel<List<Boolean>> selectedResult = (GenericCommandResultModel<List<Boolean>>) getValidCommandResultModel();
        // Re-picks when nothing is selected, when the selection belongs to the ECU just decoded,
        // or when its raw data is invalid.
        if (selectedResult == null || selectedResult.getEcuId().equals(ecuId) || !selectedResult.isValidRawData()) {
            setValidCommandResultModel((GenericCommandResultModel<List<Boolean>>) findAnyValidCommandResultModel(ecuId));
        }
    }

}
