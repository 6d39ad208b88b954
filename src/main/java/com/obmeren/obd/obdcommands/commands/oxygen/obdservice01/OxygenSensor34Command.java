/*
 * Decodes a four-value service 01 response into a ratio and a current for each answering ECU,
 * storing each reply as a map keyed "ratio" and "current". The enum constant passed in builds the
 * command string and provides the display name resource and the ordinal suffix for getName.
 * performCalculations appends a result model per reply and can re-pick the shared valid model. The
 * no-argument accessors and formatter read that shared model, and the ecuId overloads read one
 * ECU's model. Any absent model or value resolves to zero.
 */
package com.obmeren.obd.obdcommands.commands.oxygen.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.OxygenSensor34_3B;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OxygenSensor34Command extends BaseService01MultiEcuCommand<Map<String, Float>, GenericCommandResultModel<Map<String, Float>>> {

    private static final String RATIO = "ratio";
    private static final String CURRENT = "current";

    /**
     * Supplies the command string to the superclass and is read again by getName and
     * getCommandName.
     */
    final OxygenSensor34_3B commandConfig;
    /**
     * Zero fallbacks substituted when a model or a key value is absent.
     */
    protected final float defaultRatio = 0.0f;
    protected final float defaultCurrent = 0.0f;

    public OxygenSensor34Command(final OxygenSensor34_3B commandConfig) {
        super(commandConfig.buildObdCommand());
        this.commandConfig = commandConfig;
    }

    /**
     * Uses the shared valid model's map, or the default map when none is chosen.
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

    protected float getCurrent() {
        final Map<String, Float> result = getValidResult();
        float current = defaultCurrent;
        if (result.containsKey(CURRENT)) {
            final Float resultCurrent = result.get(CURRENT);
            current = (resultCurrent == null) ? defaultCurrent : resultCurrent;
        }
        return current;
    }

    /**
     * Reads the given ECU's model, and an unknown id gives the default map and so 0.0.
     */
    protected float getCurrent(final String ecuId) {
        final GenericCommandResultModel<Map<String, Float>> commandResultModel = getResultModel(ecuId);
        final Map<String, Float> result = (commandResultModel == null) ? getDefaultResult() : commandResultModel.getResult();
        float current = defaultCurrent;
        if (result.containsKey(CURRENT)) {
            final Float resultCurrent = result.get(CURRENT);
            current = (resultCurrent == null) ? defaultCurrent : resultCurrent;
        }
        return current;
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

        // With demo reply "0F 4C 1F 2D", the ratio is 3916 * 3.0517578e-5 ≈ 0.1195 and the current
        // is 31 + 45/256 - 128 = -96.82421875. For inputs from 0 to 255, the current spans -128 to
        // about 127.996.
        float ratio = (static_A * 256 + static_B) * 3.0517578e-5f;
        float current =  static_C + static_D / 256.0f - 128;

        final Map<String, Float> result = new HashMap<>();
        result.put(RATIO, ratio);
        result.put(CURRENT, current);

        // One model is added per reply, tagged with the ECU id that sent it.
        dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, result));

        // The shared valid model is re-picked when it is null, comes from the ECU just decoded, or
        // has raw data flagged invalid. A valid model from another ECU stays.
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
        // Ordinal plus one, so the first constant gives "OxygenSensor34Command_1".
        return OxygenSensor34Command.class.getSimpleName() + "_" + (commandConfig.ordinal() + 1);
    }

    @Override
    public String getCommandName(final Context context) {
        return context.getString(commandConfig.getCommandName());
    }

    /**
     * Builds a new anonymous HashMap subclass per call, holding both keys at zero.
     */
    private HashMap<String, Float> getDefaultResult() {
        return new HashMap<String, Float>() {{
            put(RATIO, defaultRatio);
            put(CURRENT, defaultCurrent);
        }};
    }

    /**
     * Falls back to zero for a null map, an absent key or a null value. The ratio line is printed
     * above the current line, both formatted with Locale.US so a dot is the decimal separator.
     */
    private String formattedResult(final Context context, final Map<String, Float> result) {
        float current = defaultCurrent;
        float ratio = defaultRatio;

        if (result != null) {
            if (result.containsKey(CURRENT) && result.get(CURRENT) != null) {
                final Float resultCurrent = result.get(CURRENT);
                current = (resultCurrent == null) ? defaultCurrent : resultCurrent;
            }
            if (result.containsKey(RATIO) && result.get(RATIO) != null) {
                final Float resultRatio = result.get(RATIO);
                ratio = (resultRatio == null) ? defaultRatio : resultRatio;
            }
        }

        final String currentStr = String.format(
                Locale.US,
                context.getString(R.string.oxygen_sensor_current),
                current);

        final String ratioStr = String.format(
                Locale.US,
                context.getString(R.string.oxygen_sensor_fuel_air_equivalence_ratio),
                ratio);

        return ratioStr + "\n" + currentStr;
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Puts "4" in place of the command's first character to form the echoed reply code.
        final String code = "4" + cmd.substring(1);

        // The second entry packs two newline-separated replies with different leading ids, and
        // each reply has four data values.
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
        // Kept equal to the four indexes read in performCalculations.
        return 4;
    }

    @Override
    public float getDefaultNumericResult() {
        // Matches the zero defaults of the fields.
        return 0f;
    }
}
