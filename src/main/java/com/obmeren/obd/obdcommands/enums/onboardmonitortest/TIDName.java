/*
 * Maps a hex-coded test ID to a localized test description. getTIDName parses the ID and returns
 * the constant with the equal TID, or MANUFACTURER_DEFINED when nothing matches. getName then
 * reads that constant's string resource through the Context.
 */
package com.obmeren.obd.obdcommands.enums.onboardmonitortest;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;

public enum TIDName {
    /**
     * Fallback constant. Unlike the unit-scaling fallback, it has a real name resource, so getName
     * needs no -1 check.
     */
    MANUFACTURER_DEFINED(-1, R.string.manufacturer_defined_test),
    $01(0x01, R.string.sid06_tid01_rich_to_lean_sensor_threshold_voltage),
    $02(0x02, R.string.sid06_tid02_lean_to_rich_sensor_threshold_voltage),
    $03(0x03, R.string.sid06_tid03_low_sensor_voltage_for_switch_time_calculation),
    $04(0x04, R.string.sid06_tid04_high_sensor_voltage_for_switch_time_calculation),
    $05(0x05, R.string.sid06_tid05_rich_to_lean_sensor_switch_time),
    $06(0x06, R.string.sid06_tid06_lean_to_rich_sensor_switch_time),
    $07(0x07, R.string.sid06_tid07_minimum_sensor_voltage_for_test_cycle),
    $08(0x08, R.string.sid06_tid08_maximum_sensor_voltage_for_test_cycle),
    $09(0x09, R.string.sid06_tid09_time_between_sensor_transitions),
    $0A(0x0A, R.string.sid06_tid0A_sensor_period),
    $0B(0x0B, R.string.sid06_tid0B_ewm_misfire_counts_fo_previous_driving_cycles),
    $0C(0x0C, R.string.sid06_tid0C_misfire_counts_for_last_current_driving_cycles),
    ;

    private final int TID;
    private final int nameRes;

    TIDName(int TID, int nameRes) {
        this.TID = TID;
        this.nameRes = nameRes;
    }

    public static TIDName getTIDName(String cycleData) {
        // Example: "0C" gives 12 and returns $0C, while "0D" matches nothing and yields
        // MANUFACTURER_DEFINED. Null, empty or non-hex input throws NumberFormatException.
        int TID = Integer.parseInt(cycleData, 16);
        for (TIDName value : TIDName.values()) {
            if (TID == value.TID) return value;
        }
        return MANUFACTURER_DEFINED;
    }

    public String getName(Context context) {
        return context.getString(nameRes);
    }

}
