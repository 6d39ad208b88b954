/*
 * Decodes the first two bytes of a service 01 oxygen-sensor reply into a fuel-air ratio and keeps
 * one result model per answering ECU. It shares the config enum type with the current command but
 * reads bytes 0 and 1 instead of 2 and 3. performCalculations appends each decoded model to
 * dataList and may re-pick the "valid" model that the getters without an ECU id read; the others
 * look up one ECU's model. Formatting gives two decimals with no unit text, and every path falls
 * back to a map holding defaultRatio.
 */
package com.obmeren.obd.obdcommands.commands.oxygen.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.OxygenSensor34_3B;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OxygenSensor34Command_FuelAirRatio extends
        BaseService01MultiEcuCommand<Map<String, Float>, GenericCommandResultModel<Map<String, Float>>> {
    private static final String RATIO = "ratio";
    /**
     * Supplies the OBD command string, the localized name resource and, through its ordinal, the
     * number used by getName.
     */
    final OxygenSensor34_3B commandConfig;
    protected final float defaultRatio = 0;

    public OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B oxygenSensorConfig) {
        super(oxygenSensorConfig.buildObdCommand());
        this.commandConfig = oxygenSensorConfig;
    }

    @Override protected void performCalculations() {
        // Requires all four response bytes even though only the first two are read here.
        checkBufferSize(getAmountOfResponseBytes());
        // Joins bytes 0 and 1 into a 16-bit value and scales it by 1/32768; bytes 0x0F and 0x4C
        // give 15*256+76 = 3916, and 3916/32768 ≈ 0.1195.
        float ratio =
                (buffer.get(0) * 256 + buffer.get(1)) * 0.000030517578f; // 0...2
        Map<String, Float> result = new HashMap<>();
        result.put(RATIO, ratio);
        GenericCommandResultModel<Map<String, Float>> commandResultModel =
                new GenericCommandResultModel<>(ecuId, cmd, rawData, result);
        // Each call appends a new model, so dataList gains one entry per ECU reply handled.
        dataList.add(commandResultModel);
        GenericCommandResultModel<Map<String, Float>> validCommandResultModel = getValidCommandResultModel();
        // The valid model is re-chosen via findAnyValidCommandResultModel with this ECU's id in
        // three cases: none is set, the current one belongs to the ECU that just answered, or its
        // raw data is not valid.
        if (validCommandResultModel == null || validCommandResultModel.getEcuId()
                .equals(commandResultModel.getEcuId()) || !validCommandResultModel.isValidRawData()) {
            setValidCommandResultModel(findAnyValidCommandResultModel(commandResultModel.getEcuId()));
        }
    }

    @Override public int getAmountOfResponseBytes() {
        return 4;
    }

    @Override public String getCommandName(Context ctx) {
        return ctx.getString(commandConfig.getCommandName());
    }

    @Override public float getDefaultNumericResult() {
        return 0;
    }

    @Override public String[] getDemoCoreCommands() {
        // Replaces the first character of cmd with "4" to form the positive-reply prefix; the
        // second sample simulates two ECUs.
        String p = "4" + cmd.substring(1);
        return new String[] {
                "7E8 06 " + p + " 0F 4C 1F 2D",
                "7E8 06 " + p + " 0F 4C 1F 2D\n7E9 06 " + p + " 11 8C 1A 2D",
                "7E8 06 " + p + " 1F 2D 2F 14",
                "7E8 06 " + p + " 2F 14 3F 76",
                "7E8 06 " + p + " 3F 76 4F 5A",
                "7E8 06 " + p + " 4F 5A 0F 4C"
        };

    }

    @Override public String getFormattedResult(Context ctx) {
        // The Context goes unused here because the ratio is shown without a unit string.
        return formattedResult(getValidResult());
    }

    @Override public String getFormattedResult(Context ctx, String ecuId) {
        GenericCommandResultModel<Map<String, Float>> result = getResultModel(ecuId);
        Map<String, Float> resultData;
        if (result == null) {
            resultData = getDefaultResult();
        } else {
            resultData = result.getResult();
        }
        return formattedResult(resultData);
    }

    @Override public String getId() {
        // Appends "f" so this command's id differs from the current command on the same enum,
        // which appends "c".
        return super.getId() + "f";
    }

    @Override public String getName() {
        return "OxygenSensor34Command_" + (commandConfig.ordinal() + 1);
    }

    @Override public float getNumericResult() {
        return getFuelAirRatio();
    }

    @Override public float getNumericResult(String ecuId) {
        return getFuelAirRatio(ecuId);
    }

    @Override public Map<String, Float> getValidResult() {
        Map<String, Float> resultData;
        GenericCommandResultModel<Map<String, Float>> result = getValidCommandResultModel();
        // Returns the default map rather than null, so getFuelAirRatio can call containsKey
        // without a null check.
        if (result == null) {
            resultData = getDefaultResult();
        } else {
            resultData = result.getResult();
        }
        return resultData;
    }

    protected float getFuelAirRatio() {
        float ratio = defaultRatio;
        Map<String, Float> results = getValidResult();
        if (results.containsKey(RATIO)) {
            Float retVal = results.get(RATIO);
            if (retVal == null) {
                ratio = defaultRatio;
            } else {
                ratio = retVal;
            }
        }
        return ratio;
    }

    /**
     * Like getFuelAirRatio() but for one ECU's stored model; an unknown id yields defaultRatio.
     */
    protected float getFuelAirRatio(String ecuId) {
        Map<String, Float> resultMap;
        GenericCommandResultModel<Map<String, Float>> result = getResultModel(ecuId);
        if (result == null) {
            resultMap = getDefaultResult();
        } else {
            resultMap = result.getResult();
        }
        float ratio = defaultRatio;
        if (resultMap.containsKey(RATIO)) {
            Float retVal = resultMap.get(RATIO);
            if (retVal == null) {
                ratio = defaultRatio;
            } else {
                ratio = retVal;
            }
        }
        return ratio;
    }

    private String formattedResult(Map<String, Float> result) {
        float ratio = defaultRatio;
        // A null map, a missing key or a null value all leave the default, rendered as "0.00".
        if (result != null && result.containsKey(RATIO) && result.get(RATIO) != null) {
            Float retVal = result.get(RATIO);
            if (retVal == null) {
                ratio = defaultRatio;
            } else {
                ratio = retVal;
            }
        }
        // Locale.US keeps a dot as decimal separator; 0.1195 becomes "0.12".
        String r = String.format(Locale.US, "%.2f", ratio);
        return r;
    }

    private HashMap<String, Float> getDefaultResult() {
        // Builds a new map on every call, so no caller shares or changes another's default.
        return new HashMap<String, Float>() {{
            put(RATIO, defaultRatio);
        }};
    }

}
