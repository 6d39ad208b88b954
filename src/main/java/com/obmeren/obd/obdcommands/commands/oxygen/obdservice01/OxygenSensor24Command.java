/*
 * Decodes a four-value service 01 response into a ratio and a voltage for each responding ECU,
 * storing each reply as a map keyed "ratio" and "voltage". The constructor's enum constant
 * supplies the command string, the display name resource and the ordinal used in getName. Each
 * call to performCalculations adds one result model to the inherited list and may replace the
 * shared valid model that the no-argument accessors and formatter use. The ecuId overloads read
 * one ECU's stored model instead. Missing models or keys resolve to the zero defaults.
 */
package com.obmeren.obd.obdcommands.commands.oxygen.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.OxygenSensor24_2B;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OxygenSensor24Command extends BaseService01MultiEcuCommand<Map<String, Float>, GenericCommandResultModel<Map<String, Float>>> {

    private static final String RATIO = "ratio";
    private static final String VOLTAGE = "voltage";

    /**
     * Passed through buildObdCommand to the superclass, and its ordinal and name resource are read
     * afterwards.
     */
    protected final OxygenSensor24_2B commandConfig;
    /**
     * Zero fallbacks used whenever no model or key value is available.
     */
    protected final float defaultRatio = 0.0f;
    protected final float defaultVoltage = 0.0f;

    public OxygenSensor24Command(final OxygenSensor24_2B commandConfig) {
        super(commandConfig.buildObdCommand());
        this.commandConfig = commandConfig;
    }

    /**
     * Works on the shared valid model's map, or on a fresh default map if no model is valid yet.
     */
    protected float getFuelAirRatio() {
        final Map<String, Float> result = getValidResult();
        float ratio = defaultRatio;
        if (result.containsKey(RATIO)) {
            final Float resultRatio = result.get(RATIO);
            ratio = (resultRatio == null) ? defaultRatio : resultRatio;
        }
        return ratio;
    }

    /**
     * Reads the named ECU's model, and a null lookup gives the default map and so 0.0.
     */
    protected float getFuelAirRatio(final String ecuId) {
        final GenericCommandResultModel<Map<String, Float>> commandResultModel = getResultModel(ecuId);
        final Map<String, Float> result = (commandResultModel == null) ? getDefaultResult() : commandResultModel.getResult();
        float ratio = defaultRatio;
        if (result.containsKey(RATIO)) {
            final Float resultRatio = result.get(RATIO);
            ratio = (resultRatio == null) ? defaultRatio : resultRatio;
        }
        return ratio;
    }

    protected float getVoltage() {
        final Map<String, Float> result = getValidResult();
        float voltage = defaultVoltage;
        if (result.containsKey(VOLTAGE)) {
            final Float resultVoltage = result.get(VOLTAGE);
            voltage = (resultVoltage == null) ? defaultVoltage : resultVoltage;
        }
        return voltage;
    }

    protected float getVoltage(final String ecuId) {
        final GenericCommandResultModel<Map<String, Float>> commandResultModel = getResultModel(ecuId);
        final Map<String, Float> result = (commandResultModel == null) ? getDefaultResult() : commandResultModel.getResult();
        float voltage = defaultVoltage;
        if (result.containsKey(VOLTAGE)) {
            final Float resultVoltage = result.get(VOLTAGE);
            voltage = (resultVoltage == null) ? defaultVoltage : resultVoltage;
        }
        return voltage;
    }

    @Override
    public Map<String, Float> getValidResult() {
        final GenericCommandResultModel<Map<String, Float>> commandResultModel = getValidCommandResultModel();
        return (commandResultModel == null) ? getDefaultResult() : commandResultModel.getResult();
    }

    @Override
    protected void performCalculations() {
        // The declared length of 4 is passed before indexes 0 to 3 are read.
        checkBufferSize(getAmountOfResponseBytes());

        int static_A = buffer.get(0);
        int static_B = buffer.get(1);
        int static_C = buffer.get(2);
        int static_D = buffer.get(3);

        // Each pair forms a 16-bit value, which is then scaled. With the demo reply "0F 4C 1F 2D",
        // the ratio is (15*256+76) * 3.0517578e-5 = 3916/32768 ≈ 0.1195 and the voltage is
        // (31*256+45) * 0.00012207031 = 7981/8192 ≈ 0.9742. The maximum pair 65535 gives about 2.0
        // and about 8.0.
        float ratio = (static_A * 256 + static_B) * 3.0517578e-5f;
        float voltage = (static_C * 256 + static_D) * 0.00012207031f;

        final Map<String, Float> result = new HashMap<>();
        result.put(RATIO, ratio);
        result.put(VOLTAGE, voltage);

        // Every reply is stored under the ECU id that produced it.
        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, result));

        // The valid model is replaced when it is missing, belongs to the ECU just decoded, or has
        // raw data flagged invalid. A valid model from a different ECU is kept.
        final GenericCommandResultModel<Map<String, Float>> commandResultModel = getValidCommandResultModel();
        if (commandResultModel == null ||
                commandResultModel.getEcuId().equals(ecuId) ||
                !commandResultModel.isValidRawData()) {
            setValidCommandResultModel(findAnyValidCommandResultModel(ecuId));
        }
    }

    @Override
    public String getFormattedResult(final Context context) {
        return formattedResult(context, getValidResult());
    }

    @Override
    public String getFormattedResult(final Context context, final String desirableEcuId) {
        final GenericCommandResultModel<Map<String, Float>> commandResultModel = getResultModel(desirableEcuId);
        final Map<String, Float> result = (commandResultModel == null) ? getDefaultResult() : commandResultModel.getResult();
        return formattedResult(context, result);
    }

    @Override
    public String getName() {
        // Appends the ordinal plus one, so the first constant yields suffix "_1".
        return OxygenSensor24Command.class.getSimpleName() + "_" + (commandConfig.ordinal() + 1);
    }

    @Override
    public String getCommandName(final Context context) {
        return context.getString(commandConfig.getCommandName());
    }

    /**
     * Returns a new anonymous HashMap on each call, so changes to one default map never reach
     * another.
     */
    private HashMap<String, Float> getDefaultResult() {
        return new HashMap<String, Float>() {{
            put(VOLTAGE, defaultVoltage);
            put(RATIO, defaultRatio);
        }};
    }

    /**
     * Null maps, missing keys and null values fall back to zero. The output puts the ratio line
     * before the voltage line, both formatted with Locale.US.
     */
    private String formattedResult(final Context context, final Map<String, Float> result) {
        float voltage = defaultVoltage;
        float ratio = defaultRatio;

        if (result != null) {
            if (result.containsKey(VOLTAGE) && result.get(VOLTAGE) != null) {
                final Float resultVoltage = result.get(VOLTAGE);
                voltage = (resultVoltage == null) ? defaultVoltage : resultVoltage;
            }
            if (result.containsKey(RATIO) && result.get(RATIO) != null) {
                final Float resultRatio = result.get(RATIO);
                ratio = (resultRatio == null) ? defaultRatio : resultRatio;
            }
        }

        final String voltageString = String.format(
                Locale.US,
                context.getString(R.string.oxygen_sensor_voltage),
                voltage);

        final String ratioString = String.format(
                Locale.US,
                context.getString(R.string.oxygen_sensor_fuel_air_equivalence_ratio),
                ratio);

        return ratioString + "\n" + voltageString;
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Swaps the command's first character for "4" to build the code echoed in the canned
        // replies.
        final String code = "4" + cmd.substring(1);

        // Each entry carries four data values, matching getAmountOfResponseBytes. The second entry
        // has two replies with different leading ids, separated by a newline.
        return new String[] {
                "7E8 06 " + code + " 0F 4C 1F 2D",
                "7E8 06 " + code + " 0F 4C 1F 2D" + "\n" + "7E9 06 " + code + " 11 8C 1A 2D",
                "7E8 06 " + code + " 1F 2D 2F 14",
                "7E8 06 " + code + " 2F 14 3F 76",
                "7E8 06 " + code + " 3F 76 4F 5A",
                "7E8 06 " + code + " 4F 5A 0F 4C"
        };
    }

    @Override
    public int getAmountOfResponseBytes() {
        // Must stay equal to the four indexes read in performCalculations.
        return 4;
    }

    @Override
    public float getDefaultNumericResult() {
        // Matches the zero field defaults.
        return 0f;
    }
}
