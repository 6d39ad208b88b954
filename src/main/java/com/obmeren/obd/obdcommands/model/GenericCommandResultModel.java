/*
 * Generic counterpart of CustomResultModel that holds a result of any type. Its toString prints
 * lines such as "key, ecu, raw, result = value" for logging.
 */
package com.obmeren.obd.obdcommands.model;

public class GenericCommandResultModel<T> implements BaseModel {

    /**
     * This field is public and not final, so any code can reassign it; it starts as "Nun".
     */
    public static String NUN_RESULT = "Nun";

    private final String ecuId;
    private final String key;
    private final String rawData;
    private final T result;

    public GenericCommandResultModel(String ecuId, String key, String rawData, T result) {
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

    public T getResult() {
        return result;
    }

    @Override
    public boolean isValidRawData() {
        return rawData != null && !rawData.isEmpty();
    }

    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation.
        return key + ", " + ecuId+ ", " + rawData + ", result = " + result;
    }
}
