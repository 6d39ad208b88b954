/*
 * Decodes a service 01 oxygen-sensor reply into a current value and keeps one result model per
 * answering ECU. performCalculations turns the third and fourth response bytes into a signed
 * value, appends a GenericCommandResultModel to the inherited dataList and may re-pick the "valid"
 * model. The getters without an ECU id read that model; the others read the model stored for one
 * ECU. Each path falls back to a fresh map holding defaultCurrent, and output is one decimal plus
 * the milliampere unit.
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

public class OxygenSensor34Command_Current extends
        BaseService01MultiEcuCommand<Map<String, Float>, GenericCommandResultModel<Map<String, Float>>> {
    private static final String CURRENT = "current";
    /**
     * Supplies the OBD command string, the localized name resource and, through its ordinal, the
     * number used by getName.
     */
    final OxygenSensor34_3B commandConfig;
    protected final float defaultCurrent = 0;

    public OxygenSensor34Command_Current(OxygenSensor34_3B oxygenSensorConfig) {
        super(oxygenSensorConfig.buildObdCommand());
        this.commandConfig = oxygenSensorConfig;
    }

    @Override protected void performCalculations() {
        // Requires the four response bytes before bytes 2 and 3 are read.
        checkBufferSize(getAmountOfResponseBytes());
        // Takes byte 2 as the whole part and byte 3 as 1/256ths, then subtracts 128; bytes 0x1F
        // and 0x2D give 31 + 45/256 − 128 ≈ −96.82, and the range runs from −128 up to just under
        // 128.
        float current =
                ((buffer.get(2) + (buffer.get(3) / 256.0f)) - 128.0f);
        Map<String, Float> result = new HashMap<>();
        result.put(CURRENT, current);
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
        // second sample holds replies from two headers to drive the multi-ECU path.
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
        return formattedResult(ctx, getValidResult());
    }

    @Override public String getFormattedResult(Context ctx, String ecuId) {
        GenericCommandResultModel<Map<String, Float>> result = getResultModel(ecuId);
        Map<String, Float> resultData;
        if (result == null) {
            resultData = getDefaultResult();
        } else {
            resultData = result.getResult();
        }
        return formattedResult(ctx, resultData);
    }

    @Override public String getId() {
        // Appends "c" so this current reading's id differs from the fuel-air ratio command built
        // on the same enum, which appends "f".
        return super.getId() + "c";
    }

    @Override public String getName() {
        return "OxygenSensor34Command_" + (commandConfig.ordinal() + 1);
    }

    @Override public float getNumericResult() {
        return getCurrent();
    }

    @Override public float getNumericResult(String ecuId) {
        return getCurrent(ecuId);
    }

    @Override public String getResultUnit(Context ctx) {
        return ctx.getResources().getString(R.string.unit_milliampere);
    }

    @Override public Map<String, Float> getValidResult() {
        Map<String, Float> resultData;
        GenericCommandResultModel<Map<String, Float>> result = getValidCommandResultModel();
        // Returns the default map rather than null, so getCurrent can call containsKey without a
        // null check.
        if (result == null) {
            resultData = getDefaultResult();
        } else {
            resultData = result.getResult();
        }
        return resultData;
    }

    protected float getCurrent() {
        float current = defaultCurrent;
        Map<String, Float> results = getValidResult();
        if (results.containsKey(CURRENT)) {
            Float retVal = results.get(CURRENT);
            if (retVal == null) {
                current = defaultCurrent;
            } else {
                current = retVal;
            }
        }
        return current;
    }

    /**
     * Like getCurrent() but for one ECU's stored model; an unknown id yields defaultCurrent.
     */
    protected float getCurrent(String ecuId) {
        Map<String, Float> resultMap;
        GenericCommandResultModel<Map<String, Float>> result = getResultModel(ecuId);
        if (result == null) {
            resultMap = getDefaultResult();
        } else {
            resultMap = result.getResult();
        }
        float current = defaultCurrent;
        if (resultMap.containsKey(CURRENT)) {
            Float retVal = resultMap.get(CURRENT);
            if (retVal == null) {
                current = defaultCurrent;
            } else {
                current = retVal;
            }
        }
        return current;
    }

    private String formattedResult(Context ctx, Map<String, Float> result) {
        float current = defaultCurrent;
        // A null map, a missing key or a null value all leave the default of 0.
        if (result != null && result.containsKey(CURRENT) && result.get(CURRENT) != null) {
            Float retVal = result.get(CURRENT);
            if (retVal == null) {
                current = defaultCurrent;
            } else {
                current = retVal;
            }
        }
        // Locale.US keeps a dot as decimal separator; −96.82 becomes "-96.8" with the unit
        // appended directly.
        String r = String.format(Locale.US, "%.1f", current) + ctx.getString(R.string.unit_milliampere);
        return r;
    }

    private HashMap<String, Float> getDefaultResult() {
        // Builds a new map on every call, so no caller shares or changes another's default.
        return new HashMap<String, Float>() {{
            put(CURRENT, defaultCurrent);
        }};
    }

}
