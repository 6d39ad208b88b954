/*
 * Immutable result of a command with a float value, tagged with an ECU id and a key. Raw data
 * counts as valid only when it is non-null and non-empty.
 */
package com.obmeren.obd.obdcommands.model;

public class CustomResultModel implements BaseModel{

    /**
     * This field is never assigned here and is not final, so it holds 0.0f unless other code sets
     * it.
     */
    public static float NUN_RESULT;

    private final String ecuId;
    private final String key;
    private final String rawData;
    private final float result;

    public CustomResultModel( String ecuId,String key, String rawData, float result) {
        this.ecuId = ecuId;
        this.key = key;
        this.rawData = rawData;
        this.result = result;
    }

    @Override
    public String getEcuId() {
        return ecuId;
    }

    @Override
    public String getKey() {
        return key;
    }

    public String getRawData() {
        return rawData;
    }

    public float getResult() {
        return result;
    }

    @Override
    public boolean isValidRawData() {
        return rawData != null && !rawData.isEmpty();
    }
}
