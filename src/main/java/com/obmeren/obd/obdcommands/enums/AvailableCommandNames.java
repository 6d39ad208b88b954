/*
 * Pairs each known command with the fixed English name it reports and the string resource that
 * labels it for the user. Entries built with only a value, such as the available-PIDs ranges,
 * carry 0 instead of a resource. getName therefore returns 0 for them, and any display lookup must
 * handle that case.
 */
package com.obmeren.obd.obdcommands.enums;

import com.obmeren.obd.obdcommands.R;

/**
 * Command names: value is the fixed name a command reports (getName), name the string resource
 * shown to the user.
 */
public enum AvailableCommandNames {
    ABS_LOAD("Absolute load", R.string.pid_0143),
    AIR_INTAKE_TEMP("Air Intake Temperature", R.string.pid_010f),
    ALCOHOL_FUEL_PERCENTAGE("Alcohol fuel percentage", R.string.pid_0152),
    AMBIENT_AIR_TEMP("Ambient Air Temperature", R.string.pid_0146),
    BAROMETRIC_PRESSURE("Barometric Pressure", R.string.pid_0133),
    CALID("Calibration ID", R.string.pid_0904),
    COMMANDED_AIR_FUEL_RATIO("Commanded air-fuel ratio", R.string.pid_0144),
    CONTROL_MODULE_VOLTAGE("Control Module Power Supply", R.string.pid_0142),
    CVN("Calibration Verification Number", R.string.pid_0906),
    DESCRIBE_PROTOCOL("Describe protocol", R.string.describe_protocol),
    /**
     * No display resource here; the one-argument constructor stores 0.
     */
    DESCRIBE_PROTOCOL_NUMBER("Describe protocol number"),
    DISTANCE_TRAVELED_AFTER_CODES_CLEARED("Distance since codes cleared", R.string.pid_0131),
    DISTANCE_TRAVELED_MIL_ON("Distance traveled with MIL on", R.string.pid_0121),
    DTC_MIL_STATUS("MIL status", R.string.dtc_mil_status),
    DTC_NUMBER("Diagnostic Trouble Codes", R.string.dtc_number_command_name),
    ENGINE_COOLANT_TEMP("Engine Coolant Temperature", R.string.pid_0105),
    ENGINE_LOAD("Engine Load", R.string.pid_0104),
    ENGINE_OIL_TEMP("Engine oil temperature", R.string.pid_015c),
    ENGINE_RPM("Engine RPM", R.string.pid_010c),
    ENGINE_RUNTIME("Engine Runtime", R.string.pid_011f),
    EQUIV_RATIO("Command Equivalence Ratio", R.string.equiv_ratio),
    /**
     * Also built without a resource, so its name is 0.
     */
    FUEL_CONSUMPTION_RATE("Fuel Consumption Rate"),
    FUEL_LEVEL("Fuel Level", R.string.pid_012f),
    FUEL_PRESSURE("Fuel Pressure", R.string.pid_010a),
    FUEL_RAIL_PRESSURE("Fuel Rail Pressure", R.string.pid_0123),
    FUEL_TYPE("Fuel Type", R.string.pid_0151),
    INTAKE_MANIFOLD_PRESSURE("Intake Manifold Pressure", R.string.pid_010b),
    MAF("Mass Air Flow", R.string.pid_0110),
    PENDING_TROUBLE_CODES("Pending Trouble Codes", R.string.pending_dtc),
    PERMANENT_TROUBLE_CODES("Permanent Trouble Codes", R.string.permanent_dtc),
    /**
     * The available-PIDs ranges have no resource either. The range in the value is hex, so 01-20
     * means PIDs 0x01 to 0x20.
     */
    PIDS_01_20("Available PIDs 01-20"),
    PIDS_21_40("Available PIDs 21-40"),
    PIDS_41_60("Available PIDs 41-60"),
    PIDS_61_80("Available PIDs 61-80"),
    PIDS_81_A0("Available PIDs 81-A0"),
    PIDS_A1_C0("Available PIDs A1-C0"),
    PIDS_C1_E0("Available PIDs C1-E0"),
    PIDS_E1("Available PIDs E1-FF"),
    REQUIREMENTS_FOR_VEHICLE_OR_ENGINE("OBD standards this vehicle conforms to", R.string.pid_011c),
    SPEED("Vehicle Speed", R.string.pid_010d),
    THROTTLE_POS("Throttle Position", R.string.pid_0111),
    TIME_SINCE_TC_CLEARED("Time since trouble codes cleared", R.string.pid_014e),
    TIME_TRAVELED_MIL_ON("Time run with MIL on", R.string.pid_014d),
    TIMING_ADVANCE("Timing Advance", R.string.pid_010e),
    TROUBLE_CODES("Trouble Codes", R.string.trouble_codes),
    VIN("Vehicle Identification Number (VIN)", R.string.pid_0902);

    /**
     * Fixed English text; every entry has a distinct value, so a value identifies exactly one
     * entry.
     */
    private final String value;
    /**
     * String resource id, or 0 when none was given; this is not the enum's own name().
     */
    private final int name;

    AvailableCommandNames(String value) {
        // 0 stands for "no resource", since valid Android resource ids are nonzero.
        this(value, 0);
    }

    AvailableCommandNames(String value, int name) {
        this.value = value;
        this.name = name;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Returns an int resource id, unlike Enum.name(). Check for 0 before passing it to getString,
     * which throws for a resource that does not exist.
     */
    public final int getName() {
        return name;
    }
}
