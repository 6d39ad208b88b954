/*
 * Decodes a service 01 oxygen-sensor reply into a voltage and keeps one result model per answering
 * ECU. performCalculations scales the third and fourth response bytes and appends a
 * GenericCommandResultModel to the inherited dataList. It may then re-pick the "valid" model that
 * the getters without an ECU id read; the other getters look up the model for one ECU id. Every
 * read path falls back to a fresh map holding defaultVoltage when no model or key is found.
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

public class OxygenSensor24Command_Voltage extends BaseService01MultiEcuCommand<Map<String, Float>, GenericCommandResultModel<Map<String, Float>>> {
    private static final String VOLTAGE = "voltage";
    protected final float defaultVoltage = 0;
    /**
     * Supplies the OBD command string, the localized name resource and, through its ordinal, the
     * number used by getName.
     */
    protected final OxygenSensor24_2B commandConfig;

    public OxygenSensor24Command_Voltage(OxygenSensor24_2B oxygenSensorConfig) {
        super(oxygenSensorConfig.buildObdCommand());
        this.commandConfig = oxygenSensorConfig;
    }

    @Override
    protected void performCalculations() {
        // Requires the four response bytes declared by getAmountOfResponseBytes before the buffer
        // is indexed.
        checkBufferSize(getAmountOfResponseBytes());
        // Joins bytes 2 and 3 into a 16-bit value and scales it by 1/8192; bytes 0x1F and 0x2D
        // give 31*256+45 = 7981, and 7981/8192 ≈ 0.974 V.
        float voltage = (float) (buffer.get(2) * 256 + buffer.get(3)) * 0.00012207031f; // 0...8 V
        Map<String, Float> result = new HashMap<>();
        result.put(VOLTAGE, voltage);
        GenericCommandResultModel<Map<String, Float>> commandResultModel =
                new GenericCommandResultModel<>(ecuId, cmd, rawData, result);

        // Each call appends a new model, so dataList gains one entry per ECU reply handled.
        dataList.add(commandResultModel);
        GenericCommandResultModel<Map<String, Float>> validCommandResultModel = getValidCommandResultModel();

        // The valid model is re-chosen via findAnyValidCommandResultModel with this ECU's id in
        // three cases: none is set, the current one belongs to the ECU that just answered, or its
        // raw data is not valid.
        if (validCommandResultModel == null || validCommandResultModel.getEcuId().equals(commandResultModel.getEcuId()) || !validCommandResultModel.isValidRawData()) {
            setValidCommandResultModel(findAnyValidCommandResultModel(commandResultModel.getEcuId()));
        }
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(commandConfig.getCommandName());
    }

    @Override
    public float getDefaultNumericResult() {
        return 0.0f;
    }

    @Override
    public String[] getDemoCoreCommands() {
        // Replaces the first character of cmd with "4" to form the positive-reply prefix, so a
        // request starting "01" gives replies starting "41"; the second sample holds two header
        // lines to drive the multi-ECU path.
        String p = "4" + cmd.substring(1);
        return new String[]{
                "7E8 06 " + p + " 0F 4C 1F 2D",
                "7E8 06 " + p + " 0F 4C 1F 2D\n7E9 06 " + p + " 11 8C 1A 2D",
                "7E8 06 " + p + " 1F 2D 2F 14",
                "7E8 06 " + p + " 2F 14 3F 76",
                "7E8 06 " + p + " 3F 76 4F 5A",
                "7E8 06 " + p + " 4F 5A 0F 4C"
        };
    }

    @Override
    public String getFormattedResult(Context ctx) {
        return formattedResult(ctx, getValidResult());
    }

    @Override
    public String getFormattedResult(Context ctx, String ecuId) {
        GenericCommandResultModel<Map<String, Float>> result = getResultModel(ecuId);

        Map<String, Float> resultData;

        if (result == null) {
            resultData = getDefaultResult();
        } else {
            resultData = result.getResult();
        }

        return formattedResult(ctx, resultData);
    }

    @Override
    public String getId() {
        // Appends "v" so this voltage reading's id differs from the plain id built from the same
        // PID.
        return super.getId() + "v";
    }

    @Override
    public String getName() {
        // Numbers sensors from 1, so the first enum constant gives "OxygenSensor24Command_1".
        return "OxygenSensor24Command_" + (commandConfig.ordinal() + 1);
    }

    @Override
    public float getNumericResult() {
        return getVoltage();
    }

    @Override
    public float getNumericResult(String ecuId) {
        return getVoltage(ecuId);
    }

    @Override
    public String getResultUnit(Context ctx) {
        return ctx.getString(R.string.unit_voltage);
    }

    @Override
    public Map<String, Float> getValidResult() {
        Map<String, Float> resultData;

        GenericCommandResultModel<Map<String, Float>> result = getValidCommandResultModel();
        // Returns the default map rather than null, so getVoltage can call containsKey without a
        // null check.
        if (result == null) {
            resultData = getDefaultResult();
        } else {
            resultData = result.getResult();
        }

        return resultData;
    }

    protected float getVoltage() {
        float voltage = defaultVoltage;
        Map<String, Float> results = getValidResult();

        if (results.containsKey(VOLTAGE)) {
            Float retVal = results.get(VOLTAGE);
            if (retVal == null) {
                voltage = defaultVoltage;
            } else {
                voltage = retVal;
            }
        }

        return voltage;
    }

    /**
     * Like getVoltage() but for one ECU's stored model; an unknown id yields defaultVoltage.
     */
    protected float getVoltage(String ecuId) {
        Map<String, Float> resultMap;

        GenericCommandResultModel<Map<String, Float>> result = getResultModel(ecuId);

        if (result == null) {
            resultMap = getDefaultResult();
        } else {
            resultMap = result.getResult();
        }

        float voltage = defaultVoltage;

        if (resultMap.containsKey(VOLTAGE)) {
            Float retVal = resultMap.get(VOLTAGE);
            if (retVal == null) {
                voltage = defaultVoltage;
            } else {
                voltage = retVal;
            }
        }

        return voltage;
    }

    private String formattedResult(Context ctx, Map<String, Float> result) {
        float voltage = defaultVoltage;
        // A null map, a missing key or a null value all leave the default, which renders as
        // "0.000" plus the unit.
        if (result != null && result.containsKey(VOLTAGE) && result.get(VOLTAGE) != null) {
            Float retVal = result.get(VOLTAGE);
            if (retVal == null) {
                voltage = defaultVoltage;
            } else {
                voltage = retVal;
            }
        }

        // Locale.US keeps a dot as decimal separator on any device; 0.974 V becomes "0.974" with
        // the unit appended directly.
        String r = String.format(Locale.US, "%.3f", voltage) + ctx.getString(R.string.unit_voltage);
        return r;
    }

    private HashMap<String, Float> getDefaultResult() {
        // Builds a new map on every call, so no caller shares or changes another's default.
        return new HashMap<String, Float>() {{
            put(VOLTAGE, defaultVoltage);
        }};
    }

}
