/*
 * Classifies a service 06 monitor ID by inclusive hex ranges, each with a string resource naming
 * the monitor. getMIDName parses the ID as hex and returns the first entry whose range holds it.
 * IDs in the gaps between ranges, such as 0x11 to 0x20, fall back to MANUFACTURER_DEFINED.
 */
package com.obmeren.obd.obdcommands.enums.onboardmonitortest;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;

/**
 * Maps a hex on-board monitor ID (service 06) to the monitor it belongs to. IDs without an entry
 * fall back to MANUFACTURER_DEFINED.
 */
public enum MIDName {
    /**
     * The range -1 to -1 matches nothing an unsigned hex ID parses to, so this entry is reached
     * only as the fallback.
     */
    MANUFACTURER_DEFINED(-1, -1, R.string.manufacturer_defined_test),
    OXYGEN_SENSOR(0x01, 0x10, R.string.oxygen_monitor_test),
    CATALYST(0x21, 0x24, R.string.catalyst_monitor_test),
    EGR_VVT(0x31, 0x38, R.string.egr_vvt_monitor_test),
    EVAPORATIVE_SYSTEM(0x39, 0x3D, R.string.evaporative_system_monitor_test),
    OXYGEN_SENSOR_HEATER(0x41, 0x50, R.string.oxygen_heater_monitor_test),
    HEATED_CATALYST(0x61, 0x64, R.string.heated_catalyst_monitor_test),
    SECONDARY_AIR(0x71, 0x74, R.string.secondary_air_monitor_test),
    FUEL_SYSTEM(0x81, 0x84, R.string.fuel_system_monitor_test),
    BOOST_PRESSURE(0x85, 0x88, R.string.boost_pressure_monitor_test),
    NOX(0x90, 0x99, R.string.NOx_monitor_test),
    MISFIRE(0xA1, 0xAD, R.string.misfire_monitor_test),
    PM_FILTER(0xB0, 0xB1, R.string.pm_filter_monitor_test);

    private final int firstMID;
    private final int lastMID;
    private final int nameRes;

    MIDName(int firstMID, int lastMID, int nameRes) {
        this.firstMID = firstMID;
        this.lastMID = lastMID;
        this.nameRes = nameRes;
    }

    public static MIDName getMIDName(String cycleData) {
        // Throws NumberFormatException for null or non-hex input; "A5" parses to 165, which lies
        // inside MISFIRE's range of 0xA1 to 0xAD.
        int MID = Integer.parseInt(cycleData, 16);
        for (MIDName value : MIDName.values()) {
            if (MID >= value.firstMID && MID <= value.lastMID) return value;
        }
        return MANUFACTURER_DEFINED;
    }

    public String getName(Context context) {
        return context.getString(nameRes);
    }
}
