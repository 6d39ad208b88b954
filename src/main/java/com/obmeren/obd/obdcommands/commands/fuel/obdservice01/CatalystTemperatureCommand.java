/*
 * Decodes a two-byte catalyst temperature reply for one sensor position given by a
 * CatalystTemperature value, which also supplies the request and the display name. Each decoded
 * ECU reply is appended to dataList as a float result. The selected valid result is then re-picked
 * when needed.
 */
package com.obmeren.obd.obdcommands.commands.fuel.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.TemperatureCommand;
import com.obmeren.obd.obdcommands.enums.CatalystTemperature;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

public class CatalystTemperatureCommand extends TemperatureCommand {
    private final CatalystTemperature commandConfig;

    public CatalystTemperatureCommand(CatalystTemperature commandConfig) {
        super(commandConfig.buildObdCommand());
        this.commandConfig = commandConfig;
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(commandConfig.getCommandName());
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Turns the request into its response header by replacing the first character with 4, so
        // demo replies echo the request the way a service 01 answer does.
        String demoResultHeader = "4" + cmd.substring(1);
        String demo40028 = "7E8 06 " + demoResultHeader + " 0F 4C";
        String demo40204_1 = "7E8 06 " + demoResultHeader + " 0F 4C";
        String demo40204_2 = "7E9 06 " + demoResultHeader + " 11 8C";
        String demo40206 = "7E8 06 " + demoResultHeader + " 1F 2D";
        String demo40208 = "7E8 06 " + demoResultHeader + " 2F 14";
        String demo6020A = "7E8 06 " + demoResultHeader + " 3F 76";
        String demo6020C = "7E8 06 " + demoResultHeader + " 4F 5A";
        // The second demo entry joins two ECU lines, 7E8 and 7E9, with a newline to imitate a
        // multi-ECU answer.
        return new String[]{
                demo40028,

                demo40204_1 + "\n" + demo40204_2,

                demo40206,
                demo40208,
                demo6020A,
                demo6020C};
    }


    @Override
    public String getName() {
        // Numbers follow enum order starting at 1, so the first constant gives
        // CatalystTemperatureCommand_1.
        return "CatalystTemperatureCommand_" + (commandConfig.ordinal() + 1);
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());

        // With reply bytes 0F 4C: 256 * 15 + 76 = 3916, then / 10 = 391.6, then - 40 = 351.6.
        final float temperature = (256 * buffer.get(0) + buffer.get(1)) / 10.0f - 40;

        dataList.add(new GenericCommandResultModel(ecuId, cmd, rawData, temperature));

        GenericCommandResultModel<Float> selectedResult = (GenericCommandResultModel<Float>) getValidCommandResultModel();
        if (selectedResult == null || selectedResult.getEcuId().equals(ecuId) || !selectedResult.isValidRawData()) {
            setValidCommandResultModel((GenericCommandResultModel<Float>) findAnyValidCommandResultModel(ecuId));
        }
    }
}
