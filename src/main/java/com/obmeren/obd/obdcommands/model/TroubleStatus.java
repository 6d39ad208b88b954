/*
 * Lets a status bit be shown through the string resource id that its implementation returns.
 */
package com.obmeren.obd.obdcommands.model;

/**
 * One bit of a trouble code's status byte, with the string resource that describes it.
 */
public interface TroubleStatus {
    int getDescriptionRes();
}
