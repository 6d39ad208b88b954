/*
 * Decodes the two-byte evaporative system vapor pressure as a signed value in quarter steps. It
 * appends the value to dataList as an integer result for the replying ECU and re-picks the
 * selected valid result when needed.
 */
package com.obmeren.obd.obdcommands.commands.fuel.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.PressureCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.utils.units.UnitConverter;

public class EvapSystemVaporPressureCommand extends PressureCommand implements UnitConverter {

    public EvapSystemVaporPressureCommand() {
        super(CommandPids.EvapSystemVaporPressureCommand_0132.getPid());
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(R.string.pid_0132_evap_system_vapor_pressure);
    }

    @Override
    public int getConvertedResult(float result) {
        // Rounds to the nearest whole number, with halves going up.
        return Math.round(result);
    }

    @Override
    public String[] getDemoCoreCommands() {
        String demoResultHeader = "4" + cmd.substring(1);
        // Demo entries. The second carries replies from two ECUs separated by a newline.
        return new String[]{
                "7E8 04 " + demoResultHeader + " 0F 4C",
                "7E8 04 " + demoResultHeader + " 13 0F" +
                        "\n7E9 04 " + demoResultHeader + " 13 0A",
                "7E8 04 " + demoResultHeader + " 1F 2D",
                "7E8 04 " + demoResultHeader + " 2F 14"};
    }


    @Override
    public String getName() {
        return "EvapSystemVaporPressureCommand";
    }


    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());

        // The cast reads the bytes as a signed 16-bit number before integer division, which
        // truncates toward zero. 0F 4C gives 3916 / 4 = 979, while FF FC gives -4 / 4 = -1.
        final int vaporPressure = (short) ((buffer.get(0) << 8) | buffer.get(1)) / 4;

        dataList.add(new GenericCommandResultModel(ecuId, cmd, rawData, vaporPressure));

        GenericCommandResultModel<Integer> selectedResult = (GenericCommandResultModel<Integer>) getValidCommandResultModel();
        // Re-picks when nothing is selected, when the selection came from the ECU that just
        // replied, or when its raw data is not valid.
        if (selectedResult == null || selectedResult.getEcuId().equals(ecuId) || !selectedResult.isValidRawData()) {
            setValidCommandResultModel((GenericCommandResultModel<Integer>) findAnyValidCommandResultModel(ecuId));
        }
    }

}
