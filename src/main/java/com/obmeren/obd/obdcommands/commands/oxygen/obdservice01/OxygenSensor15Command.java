/*
 * Decodes a two-value service 01 response into a voltage and a percentage for each ECU that
 * answers, storing each reply as a map keyed "voltage" and "percentage". The enum constant given
 * to the constructor builds the command string and supplies the display name resource and, through
 * its ordinal, the name suffix. performCalculations appends every decoded reply to the inherited
 * data list and may re-pick the shared valid result model. The no-argument getters and formatter
 * read that shared model, while the ecuId overloads read a single ECU's model. Wherever a model or
 * a key is absent, the zero defaults are used instead.
 */
package com.obmeren.obd.obdcommands.commands.oxygen.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.OxygenSensor15_1B;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OxygenSensor15Command extends BaseService01MultiEcuCommand<Map<String, Float>, GenericCommandResultModel<Map<String, Float>>> {

    private static final String VOLTAGE = "voltage";
    private static final String PERCENTAGE = "percentage";

    /**
     * Its command string goes to the superclass during construction, and getName and
     * getCommandName read it again later.
     */
    protected final OxygenSensor15_1B commandConfig;
    /**
     * Zero fallbacks used when no model exists or when a key is missing or maps to null.
     */
    protected final float defaultVoltage = 0.0f;
    protected final float defaultPercentage = 0.0f;

    public OxygenSensor15Command(final OxygenSensor15_1B commandConfig) {
        super(commandConfig.buildObdCommand());
        this.commandConfig = commandConfig;
    }

    /**
     * Reads through getValidResult, which substitutes the default map when no valid model has been
     * chosen.
     */
    protected float getPercentage() {
        final Map<String, Float> result = getValidResult();
        float percentage = defaultPercentage;
        if (result.containsKey(PERCENTAGE)) {
            final Float resultPercentage = result.get(PERCENTAGE);
            percentage = (resultPercentage == null) ? defaultPercentage : resultPercentage;
        }
        return percentage;
    }

    /**
     * Looks up this ECU's own model rather than the shared valid one, so an unknown ECU id yields
     * 0.0.
     */
    protected float getPercentage(final String ecuId) {
        final GenericCommandResultModel<Map<String, Float>> commandResultModel = getResultModel(ecuId);
        final Map<String, Float> result = (commandResultModel == null) ? getDefaultResult() : commandResultModel.getResult();
        float percentage = defaultPercentage;
        if (result.containsKey(PERCENTAGE)) {
            final Float resultPercentage = result.get(PERCENTAGE);
            percentage = (resultPercentage == null) ? defaultPercentage : resultPercentage;
        }
        return percentage;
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
        // Called with the declared length of 2 before indexes 0 and 1 are read.
        checkBufferSize(getAmountOfResponseBytes());

        int static_AB = buffer.get(0);
        int static_CD = buffer.get(1);

        // Traced with the first demo reply "0F 4C": voltage is 0.005 * 15 = 0.075 and percentage
        // is 100/128 * 76 - 100 = -40.625. For inputs from 0 to 255, the percentage spans -100 to
        // about 99.22.
        float voltage =  0.005f * static_AB;
        float percentage = (100.0f / 128) * static_CD - 100;

        final Map<String, Float> result = new HashMap<>();
        result.put(VOLTAGE, voltage);
        result.put(PERCENTAGE, percentage);

        // Each reply is appended under its own ECU id, so when several ECUs answer one request,
        // each gets its own model.
        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, result));

        // The shared valid model is re-picked through findAnyValidCommandResultModel when none
        // exists, when it belongs to the ECU just decoded, or when its raw data is flagged
        // invalid. Otherwise a model from another ECU is left in place.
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
        // For example, the first enum constant gives "OxygenSensor15Command_1", because ordinals
        // start at zero.
        return OxygenSensor15Command.class.getSimpleName() + "_" + (commandConfig.ordinal() + 1);
    }

    @Override
    public String getCommandName(final Context context) {
        return context.getString(commandConfig.getCommandName());
    }

    /**
     * Double-brace initialisation builds a new anonymous HashMap subclass on every call, so no two
     * callers receive the same default map.
     */
    private HashMap<String, Float> getDefaultResult() {
        return new HashMap<String, Float>() {{
            put(VOLTAGE, defaultVoltage);
            put(PERCENTAGE, defaultPercentage);
        }};
    }

    /**
     * A null map, a missing key or a null value each fall back to the zero defaults. Locale.US
     * keeps a dot as the decimal separator whatever the device locale, and the voltage line comes
     * before the percentage line.
     */
    private String formattedResult(final Context context, final Map<String, Float> result) {
        float voltage = defaultVoltage;
        float percentage = defaultPercentage;

        if (result != null) {
            if (result.containsKey(VOLTAGE) && result.get(VOLTAGE) != null) {
                final Float resultVoltage = result.get(VOLTAGE);
                voltage = (resultVoltage == null) ? defaultVoltage : resultVoltage;
            }
            if (result.containsKey(PERCENTAGE) && result.get(PERCENTAGE) != null) {
                final Float resultPercentage = result.get(PERCENTAGE);
                percentage = (resultPercentage == null) ? defaultPercentage : resultPercentage;
            }
        }

        final String voltageString = String.format(
                Locale.US,
                context.getString(R.string.oxygen_sensor_voltage),
                voltage);

        final String percentageString = String.format(
                Locale.US,
                context.getString(R.string.oxygen_sensor_short_term_fuel_trim),
                percentage);

        return voltageString + "\n" + percentageString;
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Replaces the command's first character with "4" to form the reply code echoed in every
        // canned response.
        final String code = "4" + cmd.substring(1);

        // The second entry holds two newline-separated replies with different leading ids, and the
        // others hold one reply each.
        return new String[] {
                "7E8 06 " + code + " 0F 4C",
                "7E8 06 " + code + " 0F 4C" + "\n" + "7E9 06 " + code + " 11 8C",
                "7E8 06 " + code + " 1F 2D",
                "7E8 06 " + code + " 2F 14",
                "7E8 06 " + code + " 3F 76",
                "7E8 06 " + code + " 4F 5A"
        };
    }

    @Override
    public int getAmountOfResponseBytes() {
        // Matches the two indexes read in performCalculations and is the length passed to
        // checkBufferSize.
        return 2;
    }

    @Override
    public float getDefaultNumericResult() {
        // The same zero as the field defaults.
        return 0f;
    }
}
