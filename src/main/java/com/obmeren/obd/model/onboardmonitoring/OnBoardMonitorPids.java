/*
 * Declares an enum with no constants, so it has no values.
 */
package com.obmeren.obd.model.onboardmonitoring;

public enum  OnBoardMonitorPids {
    ;
}
