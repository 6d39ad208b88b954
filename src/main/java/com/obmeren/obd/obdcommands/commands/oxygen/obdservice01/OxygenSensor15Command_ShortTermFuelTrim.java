/*
 * Computes short-term fuel trim as a percentage for the oxygen sensor picked by an
 * OxygenSensor15_1B_STFT constant, which also supplies the request text and display name.
 * performCalculations stores each ECU's result in a map under the "percentage" key, adds it to
 * dataList and may re-pick the chosen valid model. The formatting and numeric getters read either
 * that chosen model or the model found for a given raw response. When no model is found, they use
 * a fresh map holding 0 and so return 0 or "0.0" plus the percent unit.
 */
package com.obmeren.obd.obdcommands.commands.oxygen.obdservice01;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.OxygenSensor15_1B_STFT;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OxygenSensor15Command_ShortTermFuelTrim extends BaseService01MultiEcuCommand<Map<String, Float>,
        GenericCommandResultModel<Map<String, Float>>> {

    /**
     * The single map key under which every computed and default value is stored.
     */
    private static final String PERCENTAGE  = "percentage";

    protected final float defaultPercentage;
    protected final OxygenSensor15_1B_STFT commandConfig;

    public OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT commandConfig) {
        super(commandConfig.buildObdCommand());
        this.commandConfig = commandConfig;

        defaultPercentage = 0;
    }

    @Override
    public String getName() {
        // The name follows the enum constant's position, so the first constant gives
        // OxygenSensor15Command_1.
        return "OxygenSensor15Command_" + (commandConfig.ordinal() + 1);
    }

    @NonNull
    @Override
    public String getCommandName(@NonNull Context ctx) {
        return ctx.getString(commandConfig.getCommandName());
    }

    @Override
    public String getId() {
        // The suffix s sets this id apart from super.getId(). The voltage and fuel-air ratio
        // commands in this package add v and f instead.
        return super.getId() + "s";
    }

    @Override
    public String getResultUnit(@NonNull Context ctx) {
        return ctx.getResources().getString(R.string.unit_percent);
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }

    /**
     * Double-brace initialisation builds a new map on each call, so a caller that changes the
     * returned map does not alter later defaults.
     */
    private HashMap<String, Float> getDefaultResult() {
        return new HashMap<String, Float>() {
            {
                put(PERCENTAGE, defaultPercentage);
            }
        };
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(getAmountOfResponseBytes());

        // Only the second data byte is used. 128 gives 0 %, 0 gives -100 %, and 0x4C (76) gives
        // 7600 / 128f - 100 = -40.625 %. The float divisor keeps the fraction of the integer
        // product.
        float percentage = 100 * buffer.get(1) / 128f - 100;

        Map<String, Float> result = new HashMap<>();
        result.put(PERCENTAGE, percentage);

        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, result));
        GenericCommandResultModel<Map<String, Float>> modelWithValidData = getValidCommandResultModel();
        // The chosen model is re-picked when there is none, when it belongs to the ECU that just
        // answered, or when its raw data is invalid.
        if (modelWithValidData == null ||
                modelWithValidData.getEcuId().equals(ecuId) ||
                !modelWithValidData.isValidRawData()) {
            modelWithValidData = findAnyValidCommandResultModel(ecuId);
            setValidCommandResultModel(modelWithValidData);
        }

    }

    private String formattedResult(@NonNull Context ctx, Map<String, Float> result) {

        float percentage = defaultPercentage;

        // A null map, a missing key or a null value leaves the default 0, giving "0.0" followed by
        // the unit. Locale.US makes the decimal separator a dot.
        if (result != null && result.containsKey(PERCENTAGE) && result.get(PERCENTAGE) != null)
            percentage = result.get(PERCENTAGE) == null ? defaultPercentage : result.get(PERCENTAGE);


        return (String.format(Locale.US,"%.1f",percentage) + ctx.getString(R.string.unit_percent));
    }

    @Override
    public String getFormattedResult(@NonNull Context ctx) {
        Map<String, Float> result = getValidResult();
        return formattedResult(ctx, result);
    }

    @Override
    public String getFormattedResult(@NonNull Context ctx, String rawData) {
        GenericCommandResultModel<Map<String, Float>> model = getResultModel(rawData);
        // A raw response with no recorded model is shown as the default 0.0 %.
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
        return getPercentage();
    }

    @Override
    public float getNumericResult(String rawData) {
        return getPercentage(rawData);
    }

    protected float getPercentage(){

        Map<String, Float> result = getValidResult();

        float percentage = defaultPercentage;

        // When no model has been chosen, getValidResult returns the default map, so this lookup
        // yields 0.
        if (result.containsKey(PERCENTAGE)){
            percentage = result.get(PERCENTAGE) == null ? defaultPercentage : result.get(PERCENTAGE);
        }

        return percentage;
    }

    protected float getPercentage(String rawData){

        Map<String, Float> result;
        GenericCommandResultModel<Map<String, Float>> model = getResultModel(rawData);
        result = model == null ? getDefaultResult() : model.getResult();

        float percentage = defaultPercentage;

        if (result.containsKey(PERCENTAGE)){
            percentage = result.get(PERCENTAGE) == null ? defaultPercentage : result.get(PERCENTAGE);
        }

        return percentage;
    }

    @Override
    public String[] getDemoCoreCommands() {

        String resp = "4" + cmd.substring(1);

        String[] demoCommands = new String[6];

        // Entry 0's second byte 0x4C shows as -40.6 %. Entry 1 adds an ECU at 7E9 whose 0x8C (140)
        // gives 100 * 140 / 128 - 100 = 9.375 %.
        demoCommands[0] = "7E8 06 " + resp + " 0F 4C";
        demoCommands[1] = "7E8 06 " + resp + " 0F 4C" + "\n" + "7E9 06 " + resp + " 11 8C";
        demoCommands[2] = "7E8 06 " + resp + " 1F 2D";
        demoCommands[3] = "7E8 06 " + resp + " 2F 14";
        demoCommands[4] = "7E8 06 " + resp + " 3F 76";
        demoCommands[5] = "7E8 06 " + resp + " 4F 5A";

        return demoCommands;
    }
}
