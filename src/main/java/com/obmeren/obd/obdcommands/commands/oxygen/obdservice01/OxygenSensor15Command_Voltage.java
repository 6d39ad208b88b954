/*
 * Converts an oxygen sensor reply into a voltage for the sensor chosen by an
 * OxygenSensor15_1B_Voltage constant, which also supplies the request text and display name. Each
 * ECU's reply becomes a map with a "voltage" entry that is added to dataList, after which the
 * chosen valid model may be re-picked. The formatted and numeric getters read that chosen model,
 * or the model found for a given raw response. When neither exists, they use a fresh map holding
 * 0.
 */
package com.obmeren.obd.obdcommands.commands.oxygen.obdservice01;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.OxygenSensor15_1B_Voltage;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OxygenSensor15Command_Voltage extends BaseService01MultiEcuCommand<Map<String, Float>,
        GenericCommandResultModel<Map<String, Float>>> {
    private static final String VOLTAGE = "voltage";

    protected final float defaultVoltage;
    protected final OxygenSensor15_1B_Voltage commandConfig;

    public OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage commandConfig) {
        super(commandConfig.buildObdCommand());
        this.commandConfig = commandConfig;

        defaultVoltage = 0;
    }

    @Override
    public String getName() {
        // The name is built from the enum constant's position plus one.
        return "OxygenSensor15Command_" + (commandConfig.ordinal() + 1);
    }

    @NonNull
    @Override
    public String getCommandName(@NonNull Context ctx) {
        return ctx.getString(commandConfig.getCommandName());
    }

    @Override
    public String getId() {
        // The suffix v sets this id apart from super.getId() and from the s and f ids of the fuel
        // trim and ratio commands.
        return super.getId() + "v";
    }

    @Override
    public String getResultUnit(@NonNull Context ctx) {
        return ctx.getString(R.string.unit_voltage);
    }

    @Override
    public int getAmountOfResponseBytes() {
        // Two data bytes must be present, although performCalculations reads only the first.
        return 2;
    }

    /**
     * Builds a new default map on every call, so changes a caller makes to it never leak into
     * later results.
     */
    private HashMap<String, Float> getDefaultResult() {
        return new HashMap<String, Float>() {
            {
                put(VOLTAGE, defaultVoltage);
            }
        };
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());


        // Each step of the first byte is 0.005 V, so 0x0F (15) gives 0.075 V and 0xFF (255) gives
        // 1.275 V.
        float voltage = buffer.get(0) * 0.005f;

        Map<String, Float> result = new HashMap<>();
        result.put(VOLTAGE, voltage);

        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, result));
        GenericCommandResultModel<Map<String, Float>> modelWithValidData = getValidCommandResultModel();
        // The chosen model is replaced when it is missing, comes from the ECU that just replied,
        // or holds invalid raw data.
        if (modelWithValidData == null ||
                modelWithValidData.getEcuId().equals(ecuId) ||
                !modelWithValidData.isValidRawData()) {
            modelWithValidData = findAnyValidCommandResultModel(ecuId);
            setValidCommandResultModel(modelWithValidData);
        }

    }

    private String formattedResult(@NonNull Context ctx, Map<String, Float> result) {

        float voltage = defaultVoltage;

        // A null map, missing key or null value falls back to 0. Three decimals show each 0.005 V
        // step, for example "0.075".
        if (result != null && result.containsKey(VOLTAGE) && result.get(VOLTAGE) != null)
            voltage = result.get(VOLTAGE) == null ? defaultVoltage : result.get(VOLTAGE);


        return (String.format(Locale.US,"%.3f",voltage) + ctx.getString(R.string.unit_voltage));
    }

    @Override
    public String getFormattedResult(@NonNull Context ctx) {
        Map<String, Float> result = getValidResult();
        return formattedResult(ctx, result);
    }

    @Override
    public String getFormattedResult(@NonNull Context ctx, String rawData) {
        GenericCommandResultModel<Map<String, Float>> model = getResultModel(rawData);
        // A raw response without a recorded model is formatted as 0.000 plus the voltage unit.
        Map<String, Float> result = model == null ? getDefaultResult() : model.getResult();
        return formattedResult(ctx, result);
    }

    @Override
    public float getDefaultNumericResult() {
        return 0;
    }

    @Override
    public Map<String, Float> getValidResult() {
        GenericCommandResultModel<Map<String, Float>> model = getValidCommandResultModel();
        return model == null ? getDefaultResult() : model.getResult();
    }

    @Override
    public float getNumericResult() {
        return getVoltage();
    }

    @Override
    public float getNumericResult(String rawData) {
        return getVoltage(rawData);
    }

    protected float getVoltage(){

        Map<String, Float> result = getValidResult();

        float voltage = defaultVoltage;

        // With no chosen model, getValidResult supplies the default map, so 0 is returned.
        if (result.containsKey(VOLTAGE)){
            voltage = result.get(VOLTAGE) == null ? defaultVoltage : result.get(VOLTAGE);
        }

        return voltage;
    }

    protected float getVoltage(String rawData){

        Map<String, Float> result;
        GenericCommandResultModel<Map<String, Float>> model = getResultModel(rawData);
        result = model == null ? getDefaultResult() : model.getResult();

        float voltage = defaultVoltage;

        if (result.containsKey(VOLTAGE)){
            voltage = result.get(VOLTAGE) == null ? defaultVoltage : result.get(VOLTAGE);
        }

        return voltage;
    }

    @Override
    public String[] getDemoCoreCommands() {

        String resp = "4" + cmd.substring(1);

        String[] demoCommands = new String[6];

        // Entry 0's first byte 0x0F gives 0.075 V, and the second ECU's 0x11 (17) in entry 1 gives
        // 0.085 V. The second byte of each pair has no effect.
        demoCommands[0] = "7E8 06 " + resp + " 0F 4C";
        demoCommands[1] = "7E8 06 " + resp + " 0F 4C" + "\n" + "7E9 06 " + resp + " 11 8C";
        demoCommands[2] = "7E8 06 " + resp + " 1F 2D";
        demoCommands[3] = "7E8 06 " + resp + " 2F 14";
        demoCommands[4] = "7E8 06 " + resp + " 3F 76";
        demoCommands[5] = "7E8 06 " + resp + " 4F 5A";

        return demoCommands;
    }

}
