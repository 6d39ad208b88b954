/*
 * Computes a ratio from the first two data bytes of an oxygen sensor reply, for the sensor chosen
 * by an OxygenSensor24_2B constant that also supplies the request text and display name. Each
 * ECU's result goes into a map under the "ratio" key and is added to dataList, and the chosen
 * valid model may then be re-picked. The formatted and numeric getters read that chosen model, or
 * the model for a given raw response, and use a fresh map holding 0 when none is found. The
 * formatted text is a bare number with two decimals.
 */
package com.obmeren.obd.obdcommands.commands.oxygen.obdservice01;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.OxygenSensor24_2B;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OxygenSensor24Command_FuelAirRatio extends BaseService01MultiEcuCommand<Map<String, Float>,
        GenericCommandResultModel<Map<String, Float>>> {

    private static final String RATIO = "ratio";

    protected final float defaultRatio;
    protected final OxygenSensor24_2B commandConfig;

    public OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B commandConfig) {
        super(commandConfig.buildObdCommand());
        this.commandConfig = commandConfig;

        defaultRatio = 0;
    }

    @Override
    public String getName() {
        // The name is the enum constant's position plus one appended to OxygenSensor24Command_.
        return "OxygenSensor24Command_" + (commandConfig.ordinal() + 1);
    }

    @NonNull
    @Override
    public String getCommandName(@NonNull Context ctx) {
        return ctx.getString(commandConfig.getCommandName());
    }

    @Override
    public String getId() {
        // The suffix f sets this id apart from super.getId() and from the s and v ids of the fuel
        // trim and voltage commands.
        return super.getId() + "f";
    }

    @Override
    public int getAmountOfResponseBytes() {
        // Four data bytes must be present, though only the first two feed the ratio.
        return 4;
    }

    private HashMap<String, Float> getDefaultResult() {
        return new HashMap<String, Float>() {
            {
                put(RATIO, defaultRatio);
            }
        };
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());

        // The first byte is the high byte, so the combined value runs from 0 to 65535.
        int fuelAirRatio = buffer.get(0)*256 + buffer.get(1);

        // Dividing by 32768 maps 0x8000 to 1.0 and 0xFFFF to just under 2.0. The demo bytes 0F 4C
        // give 3916 / 32768 ≈ 0.12.
        float ratio = fuelAirRatio / 32768f;

        Map<String, Float> result = new HashMap<>();
        result.put(RATIO, ratio);

        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, result));
        GenericCommandResultModel<Map<String, Float>> modelWithValidData = getValidCommandResultModel();
        // The chosen model is re-picked when it is missing, belongs to the ECU that just answered,
        // or holds invalid raw data.
        if (modelWithValidData == null ||
                modelWithValidData.getEcuId().equals(ecuId) ||
                !modelWithValidData.isValidRawData()) {
            modelWithValidData = findAnyValidCommandResultModel(ecuId);
            setValidCommandResultModel(modelWithValidData);
        }

    }

    private String formattedResult(Map<String, Float> result) {

        float ratio = defaultRatio;

        if (result != null && result.containsKey(RATIO) && result.get(RATIO) != null)
            ratio = result.get(RATIO) == null ? defaultRatio : result.get(RATIO);


        // No unit is appended here, unlike the fuel trim and voltage commands, and a missing value
        // prints as 0.00.
        return (String.format(Locale.US,"%.2f",ratio));
    }

    @Override
    public String getFormattedResult(@NonNull Context ctx) {
        Map<String, Float> result = getValidResult();
        return formattedResult(result);
    }

    @Override
    public String getFormattedResult(@NonNull Context ctx, String rawData) {
        GenericCommandResultModel<Map<String, Float>> model = getResultModel(rawData);
        // A raw response with no recorded model is formatted as 0.00.
        Map<String, Float> result = model == null ? getDefaultResult() : model.getResult();
        return formattedResult(result);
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
        return getFuelAirRatio();
    }

    @Override
    public float getNumericResult(String rawData) {
        return getFuelAirRatio(rawData);
    }

    protected float getFuelAirRatio(){

        Map<String, Float> result = getValidResult();

        float ratio = defaultRatio;

        // The default map from getValidResult makes this lookup return 0 when no model is chosen.
        if (result.containsKey(RATIO)){
            ratio = result.get(RATIO) == null ? defaultRatio : result.get(RATIO);
        }

        return ratio;
    }

    protected float getFuelAirRatio(String rawData){

        Map<String, Float> result;
        GenericCommandResultModel<Map<String, Float>> model = getResultModel(rawData);
        result = model == null ? getDefaultResult() : model.getResult();

        float ratio = defaultRatio;

        if (result.containsKey(RATIO)){
            ratio = result.get(RATIO) == null ? defaultRatio : result.get(RATIO);
        }

        return ratio;
    }

    @Override
    public String[] getDemoCoreCommands() {

        String resp = "4" + cmd.substring(1);

        String[] demoCommands = new String[6];

        // Entry 0 gives 0.12 from 0F 4C. Entry 1's second ECU gives 0x118C = 4492, which is about
        // 0.14. The third and fourth bytes only need to be present.
        demoCommands[0] = "7E8 06 " + resp + " 0F 4C 1F 2D";
        demoCommands[1] = "7E8 06 " + resp + " 0F 4C 1F 2D" + "\n" + "7E9 06 " + resp + " 11 8C 1A 2D";
        demoCommands[2] = "7E8 06 " + resp + " 1F 2D 2F 14";
        demoCommands[3] = "7E8 06 " + resp + " 2F 14 3F 76";
        demoCommands[4] = "7E8 06 " + resp + " 3F 76 4F 5A";
        demoCommands[5] = "7E8 06 " + resp + " 4F 5A 0F 4C";

        return demoCommands;
    }

}
