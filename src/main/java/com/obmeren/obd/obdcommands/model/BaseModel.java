/*
 * Common read access for result models: the ECU id, the key, and whether the raw data is usable.
 */
package com.obmeren.obd.obdcommands.model;

public interface BaseModel {
    String getEcuId();

    String getKey();

    boolean isValidRawData();
}
