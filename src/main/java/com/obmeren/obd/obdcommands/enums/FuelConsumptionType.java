/*
 * Lists three choices for how fuel consumption is calculated: MAF, MAP or none.
 */
package com.obmeren.obd.obdcommands.enums;

public enum FuelConsumptionType {
    MAF,
    MAP,
    NONE;
}
