/*
 * Maps a one-byte unit and scaling identifier, given as a hex string, to an enum constant carrying
 * an Android string resource for the quantity name, an optional unit resource, and a calculator
 * object. Callers look a constant up with getUnitScalingIDValue, use getName and getUnit with a
 * Context for labels, and use getUnitScalingIdCalculator to turn data hex into a value, format it
 * and test it against limits. Identifiers not listed fall back to $NUN. Each constant builds its
 * calculator once when the enum class initialises, so every caller shares that instance.
 */
package com.obmeren.obd.obdcommands.enums.onboardmonitortest;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.model.onboardmonitortest.calculator.UnitScalingIdCalculator;
import com.obmeren.obd.obdcommands.model.onboardmonitortest.calculator.UnitScalingIdCalculatorBoolean;
import com.obmeren.obd.obdcommands.model.onboardmonitortest.calculator.UnitScalingIdCalculatorFloat;

/**
 * Constants before the signed marker build their float calculators with false as the second
 * argument, and those from $81 onward with true. Identifiers absent from the list, for example
 * 0x47 through 0x80, 0x88 or 0xFF, resolve to $NUN through the lookup fallback.
 */
public enum UnitScalingIDValue {
    /**
     * Reached in two ways: "00" matches its own USID, and any identifier with no constant falls
     * back to it. Its calculator never reads its arguments.
     */
    $NUN(0x00, R.string.sid06_usid_nun, new UnitScalingIdCalculator<Integer>() {
        @Override
        public Integer calculate(String dataHex) {
            return -1;
        }

        @Override
        public String parsToScaling(Object obj) {
            // Same " - " placeholder that getUnit uses when no unit resource was given.
            return " - ";
        }

        @Override
        public boolean checkTest(Object val, Object testMin, Object testMax) {
            // Returns false for every argument, so a limit check made with an unknown scaling
            // never passes.
            return false;
        }
    }, R.string.sid06_usid_unit_degree_c),
    $01(0x01, R.string.sid06_usid_raw_value, new UnitScalingIdCalculatorFloat(1, false)),
    $02(0x02, R.string.sid06_usid_raw_value, new UnitScalingIdCalculatorFloat(0.1f, false)),
    $03(0x03, R.string.sid06_usid_raw_value, new UnitScalingIdCalculatorFloat(.01f, false)),
    $04(0x04, R.string.sid06_usid_raw_value, new UnitScalingIdCalculatorFloat(0.001f, false)),
    $05(0x05, R.string.sid06_usid_raw_value, new UnitScalingIdCalculatorFloat(3.0517578e-05f, false, 7)),
    $06(0x06, R.string.sid06_usid_raw_value, new UnitScalingIdCalculatorFloat(0.000305f, false)),
    $07(0x07, R.string.sid06_usid_frequency, new UnitScalingIdCalculatorFloat(0.25f, false), R.string.sid06_usid_unit_rpm),
    $08(0x08, R.string.sid06_usid_speed, new UnitScalingIdCalculatorFloat(0.01f, false), R.string.sid06_usid_unit_km_per_h),
    $09(0x09, R.string.sid06_usid_speed, new UnitScalingIdCalculatorFloat(1f, false), R.string.sid06_usid_unit_km_per_h),
    $0A(0x0A, R.string.sid06_usid_voltage, new UnitScalingIdCalculatorFloat(0.12207031f, false, 3), R.string.sid06_usid_unit_mv),
    $0B(0x0B, R.string.sid06_usid_voltage, new UnitScalingIdCalculatorFloat(0.001f, false, 0), R.string.sid06_usid_unit_mv),
    $0C(0x0C, R.string.sid06_usid_voltage, new UnitScalingIdCalculatorFloat(0.01f, false, 0), R.string.sid06_usid_unit_mv),
    $0D(0x0D, R.string.sid06_usid_current, new UnitScalingIdCalculatorFloat(0.00390625f, false), R.string.sid06_usid_unit_ma),
    $0E(0x0E, R.string.sid06_usid_current, new UnitScalingIdCalculatorFloat(0.001f, false), R.string.sid06_usid_unit_a),
    $0F(0x0F, R.string.sid06_usid_current, new UnitScalingIdCalculatorFloat(0.01f, false), R.string.sid06_usid_unit_a),
    $10(0x10, R.string.sid06_usid_time, new UnitScalingIdCalculatorFloat(1f, false, 3), R.string.sid06_usid_unit_s),
    $11(0x11, R.string.sid06_usid_time, new UnitScalingIdCalculatorFloat(100f, false, 1), R.string.sid06_usid_unit_s),
    $12(0x12, R.string.sid06_usid_time, new UnitScalingIdCalculatorFloat(1f, false), R.string.sid06_usid_unit_s),
    $13(0x13, R.string.sid06_usid_resistance, new UnitScalingIdCalculatorFloat(1f, false), R.string.sid06_usid_unit_mohm),
    $14(0x14, R.string.sid06_usid_resistance, new UnitScalingIdCalculatorFloat(1f, false), R.string.sid06_usid_unit_ohm),
    $15(0x15, R.string.sid06_usid_resistance, new UnitScalingIdCalculatorFloat(1f, false), R.string.sid06_usid_unit_kohm),
    /**
     * Wraps a float calculator and shifts its result down by 40. For example, if the wrapped
     * calculate returns 65.0 for some dataHex, this one returns 25.0.
     */
    $16(0x16, R.string.sid06_usid_temperature, new UnitScalingIdCalculator<Float>() {
        // Built once per enum constant and reused for all three methods, so the wrapper adds no
        // state of its own.
        final UnitScalingIdCalculatorFloat unitScalingIdCalculatorFloat = new UnitScalingIdCalculatorFloat(0.1f, false);

        @Override
        public Float calculate(String dataHex) {
            // The offset is applied after the wrapped calculation, so the wrapped scaling runs
            // first and the subtraction follows.
            return unitScalingIdCalculatorFloat.calculate(dataHex) - 40;
        }

        @Override
        public String parsToScaling(Object obj) {
            // Formatting is delegated unchanged; the offset is applied only in calculate, so the
            // value handed in here is formatted as given.
            return unitScalingIdCalculatorFloat.parsToScaling(obj);
        }

        @Override
        public boolean checkTest(Object val, Object testMin, Object testMax) {
            // Limit checks are delegated unchanged, so val, testMin and testMax are compared as
            // passed, with no offset applied to any of them.
            return unitScalingIdCalculatorFloat.checkTest(val, testMin, testMax);
        }
    }, R.string.sid06_usid_unit_degree_c),
    $17(0x17, R.string.sid06_usid_pressure_gauge, new UnitScalingIdCalculatorFloat(0.01f, false), R.string.sid06_usid_unit_kpa),
    $18(0x18, R.string.sid06_usid_pressure_air_pressure, new UnitScalingIdCalculatorFloat(0.0117f, false), R.string.sid06_usid_unit_kpa),
    $19(0x19, R.string.sid06_usid_pressure_fuel_pressure, new UnitScalingIdCalculatorFloat(0.079f, false), R.string.sid06_usid_unit_kpa),
    $1A(0x1A, R.string.sid06_usid_pressure_gauge, new UnitScalingIdCalculatorFloat(1f, false), R.string.sid06_usid_unit_kpa),
    $1B(0x1B, R.string.sid06_usid_pressure_diesel_pressure, new UnitScalingIdCalculatorFloat(10.0f, false), R.string.sid06_usid_unit_kpa),
    $1C(0x1C, R.string.sid06_usid_angle, new UnitScalingIdCalculatorFloat(0.01f, false), R.string.sid06_usid_unit_degree),
    $1D(0x1D, R.string.sid06_usid_angle, new UnitScalingIdCalculatorFloat(0.5f, false), R.string.sid06_usid_unit_degree),
    /**
     * Same calculator arguments as $05, so both produce the same values; only the name resource
     * differs.
     */
    $1E(0x1E, R.string.sid06_usid_equivalence_ratio_lambda, new UnitScalingIdCalculatorFloat(3.0517578e-05f, false, 7)),
    $1F(0x1F, R.string.sid06_usid_air_fuel_ratio, new UnitScalingIdCalculatorFloat(0.05f, false)),
    $20(0x20, R.string.sid06_usid_ratio, new UnitScalingIdCalculatorFloat(0.00390625f, false, 7)),
    $21(0x21, R.string.sid06_usid_frequency, new UnitScalingIdCalculatorFloat(1f, false), R.string.sid06_usid_unit_mhz),
    $22(0x22, R.string.sid06_usid_frequency, new UnitScalingIdCalculatorFloat(1f, false), R.string.sid06_usid_unit_hz),
    $23(0x23, R.string.sid06_usid_frequency, new UnitScalingIdCalculatorFloat(1f, false), R.string.sid06_usid_unit_khz),
    $24(0x24, R.string.sid06_usid_counts, new UnitScalingIdCalculatorFloat(1f, false), R.string.sid06_usid_unit_counts),
    $25(0x25, R.string.sid06_usid_distance, new UnitScalingIdCalculatorFloat(1f, false), R.string.sid06_usid_unit_km),
    $26(0x26, R.string.sid06_usid_voltage_per_time, new UnitScalingIdCalculatorFloat(0.1f, false), R.string.sid06_usid_unit_mv_per_ms),
    $27(0x27, R.string.sid06_usid_mass_per_time, new UnitScalingIdCalculatorFloat(0.01f, false), R.string.sid06_usid_unit_g_per_s),
    $28(0x28, R.string.sid06_usid_mass_per_time, new UnitScalingIdCalculatorFloat(1f, false), R.string.sid06_usid_unit_g_per_s),
    $29(0x29, R.string.sid06_usid_pressure_per_time, new UnitScalingIdCalculatorFloat(0.25f, false, 4), R.string.sid06_usid_unit_kpa_per_s),
    $2A(0x2A, R.string.sid06_usid_mass_per_time, new UnitScalingIdCalculatorFloat(0.001f, false), R.string.sid06_usid_unit_kg_per_hr),
    $2B(0x2B, R.string.sid06_usid_switches, new UnitScalingIdCalculatorFloat(1f, false)),
    $2C(0x2C, R.string.sid06_usid_mass_per_cylinder, new UnitScalingIdCalculatorFloat(0.01f, false), R.string.sid06_usid_unit_g_per_cyl),
    $2D(0x2D, R.string.sid06_usid_mass_per_stroke, new UnitScalingIdCalculatorFloat(0.01f, false), R.string.sid06_usid_unit_mg_per_stroke),
    /**
     * Uses the boolean calculator and passes no unit resource, so getUnit returns " - " for it.
     */
    $2E(0x2E, R.string.sid06_usid_true_false, new UnitScalingIdCalculatorBoolean(false)),
    $2F(0x2F, R.string.sid06_usid_percent, new UnitScalingIdCalculatorFloat(0.01f, false), R.string.sid06_usid_unit_percent),
    $30(0x30, R.string.sid06_usid_percent, new UnitScalingIdCalculatorFloat(0.001526f, false), R.string.sid06_usid_unit_percent),
    $31(0x31, R.string.sid06_usid_volume, new UnitScalingIdCalculatorFloat(0.001f, false), R.string.sid06_usid_unit_l),
    $32(0x32, R.string.sid06_usid_length, new UnitScalingIdCalculatorFloat(3.0517578e-05f, false, 6), R.string.sid06_usid_unit_inch),
    $33(0x33, R.string.sid06_usid_equivalence_ratio_lambda, new UnitScalingIdCalculatorFloat(0.00024414062f, false, 8)),
    $34(0x34, R.string.sid06_usid_time, new UnitScalingIdCalculatorFloat(1f, false), R.string.sid06_usid_unit_min),
    $35(0x35, R.string.sid06_usid_time, new UnitScalingIdCalculatorFloat(10f, false, 2), R.string.sid06_usid_unit_s),
    $36(0x36, R.string.sid06_usid_weight, new UnitScalingIdCalculatorFloat(0.01f, false), R.string.sid06_usid_unit_g),
    $37(0x37, R.string.sid06_usid_weight, new UnitScalingIdCalculatorFloat(0.1f, false), R.string.sid06_usid_unit_g),
    $38(0x38, R.string.sid06_usid_weight, new UnitScalingIdCalculatorFloat(1, false), R.string.sid06_usid_unit_g),
    $39(0x39, R.string.sid06_usid_percent, new UnitScalingIdCalculatorFloat(0.01f, false), R.string.sid06_usid_unit_percent),
    $3A(0x3A, R.string.sid06_usid_weight, new UnitScalingIdCalculatorFloat(0.001f, false), R.string.sid06_usid_unit_g),
    $3B(0x3B, R.string.sid06_usid_weight, new UnitScalingIdCalculatorFloat(0.0001f, false), R.string.sid06_usid_unit_g),
    $3C(0x3C, R.string.sid06_usid_time, new UnitScalingIdCalculatorFloat(0.1f, false), R.string.sid06_usid_unit_ms),
    $3D(0x3D, R.string.sid06_usid_current, new UnitScalingIdCalculatorFloat(0.01f, false), R.string.sid06_usid_unit_ma),
    $3E(0x3E, R.string.sid06_usid_area, new UnitScalingIdCalculatorFloat(6.103516e-05f, false, 2), R.string.sid06_usid_unit_mm_sqared),
    $3F(0x3F, R.string.sid06_usid_volume, new UnitScalingIdCalculatorFloat(0.01f, false), R.string.sid06_usid_unit_l),
    $40(0x40, R.string.sid06_usid_part_per_million, new UnitScalingIdCalculatorFloat(1f, false), R.string.sid06_usid_unit_ppm),
    $41(0x41, R.string.sid06_usid_current, new UnitScalingIdCalculatorFloat(0.01f, false), R.string.sid06_usid_unit_ma),
    $42(0x42, R.string.sid06_usid_energy, new UnitScalingIdCalculatorFloat(0.1f, false), R.string.sid06_usid_unit_kj),
    $43(0x43, R.string.sid06_usid_mass_per_energy, new UnitScalingIdCalculatorFloat(0.00024414062f, false, 6), R.string.sid06_usid_unit_g_per_kwh),
    $44(0x44, R.string.sid06_usid_siemens_per_centimeter, new UnitScalingIdCalculatorFloat(1f, false), R.string.sid06_usid_unit_µs_per_cm),
    $45(0x45, R.string.sid06_usid_percent, new UnitScalingIdCalculatorFloat(0.1f, false, 2), R.string.sid06_usid_unit_percent),
    $46(0x46, R.string.sid06_usid_voltage_duty_cycle, new UnitScalingIdCalculatorFloat(0.00005f, false), R.string.sid06_usid_unit_percent),
    // Signed
    $81(0x81, R.string.sid06_usid_raw_value, new UnitScalingIdCalculatorFloat(1, true)),
    $82(0x82, R.string.sid06_usid_raw_value, new UnitScalingIdCalculatorFloat(0.1f, true)),
    $83(0x83, R.string.sid06_usid_raw_value, new UnitScalingIdCalculatorFloat(.01f, true)),
    $84(0x84, R.string.sid06_usid_raw_value, new UnitScalingIdCalculatorFloat(0.001f, true)),
    $85(0x85, R.string.sid06_usid_raw_value, new UnitScalingIdCalculatorFloat(3.0517578e-05f, true, 7)),
    $86(0x86, R.string.sid06_usid_raw_value, new UnitScalingIdCalculatorFloat(0.000305f, true)),
    /**
     * Unlike the other raw-value constants, this one passes a unit resource, so getUnit returns a
     * real unit string instead of " - ".
     */
    $87(0x87, R.string.sid06_usid_raw_value, new UnitScalingIdCalculatorFloat(1f, true), R.string.sid06_usid_unit_ppm),
    $8A(0x8A, R.string.sid06_usid_voltage, new UnitScalingIdCalculatorFloat(0.12207031f, true, 3), R.string.sid06_usid_unit_mv),
    $8B(0x8B, R.string.sid06_usid_voltage, new UnitScalingIdCalculatorFloat(0.001f, true), R.string.sid06_usid_unit_v),
    $8C(0x8C, R.string.sid06_usid_voltage, new UnitScalingIdCalculatorFloat(0.01f, true), R.string.sid06_usid_unit_v),
    $8D(0x8D, R.string.sid06_usid_current, new UnitScalingIdCalculatorFloat(0.00390625f, true), R.string.sid06_usid_unit_ma),
    $8E(0x8E, R.string.sid06_usid_current, new UnitScalingIdCalculatorFloat(0.001f, true), R.string.sid06_usid_unit_a),
    /**
     * $8F and $90 are built with identical arguments; both are listed so that each identifier
     * resolves to a constant instead of $NUN.
     */
    $8F(0x8F, R.string.sid06_usid_time, new UnitScalingIdCalculatorFloat(1, true), R.string.sid06_usid_unit_ms),
    $90(0x90, R.string.sid06_usid_time, new UnitScalingIdCalculatorFloat(1, true), R.string.sid06_usid_unit_ms),
    $91(0x91, R.string.sid06_usid_time, new UnitScalingIdCalculatorFloat(0.1f, true), R.string.sid06_usid_unit_s),
    $92(0x92, R.string.sid06_usid_torque, new UnitScalingIdCalculatorFloat(0.1f, true), R.string.sid06_usid_unit_nm),
    $93(0x93, R.string.sid06_usid_rotational_frequency, new UnitScalingIdCalculatorFloat(10f, true, 1), R.string.sid06_usid_unit_rpm),
    $96(0x96, R.string.sid06_usid_temperature, new UnitScalingIdCalculatorFloat(0.1f, true), R.string.sid06_usid_unit_degree_c),
    $97(0x97, R.string.sid06_usid_temperature_per_time, new UnitScalingIdCalculatorFloat(0.01f, true), R.string.sid06_usid_unit_degree_c_per_s),
    $98(0x98, R.string.sid06_usid_mass_per_stroke, new UnitScalingIdCalculatorFloat(1f, true), R.string.sid06_usid_unit_mg_per_stroke),
    $99(0x99, R.string.sid06_usid_pressure, new UnitScalingIdCalculatorFloat(0.1f, true), R.string.sid06_usid_unit_kpa),
    $9C(0x9C, R.string.sid06_usid_angle, new UnitScalingIdCalculatorFloat(0.01f, true), R.string.sid06_usid_unit_degree),
    $9D(0x9D, R.string.sid06_usid_angle, new UnitScalingIdCalculatorFloat(0.5f, true), R.string.sid06_usid_unit_degree),
    $A8(0xA8, R.string.sid06_usid_mass_per_time, new UnitScalingIdCalculatorFloat(1, true), R.string.sid06_usid_unit_g_per_s),
    $A9(0xA9, R.string.sid06_usid_pressure_per_time, new UnitScalingIdCalculatorFloat(0.25f, true), R.string.sid06_usid_unit_pa_per_s),
    /**
     * $AA and $AB share the same calculator arguments and resources, so they differ only in the
     * identifier they match.
     */
    $AA(0xAA, R.string.sid06_usid_mass_per_time, new UnitScalingIdCalculatorFloat(10f, true), R.string.sid06_usid_unit_g_per_s),
    $AB(0xAB, R.string.sid06_usid_mass_per_time, new UnitScalingIdCalculatorFloat(10f, true), R.string.sid06_usid_unit_g_per_s),
    $AD(0xAD, R.string.sid06_usid_mass_per_stroke, new UnitScalingIdCalculatorFloat(0.01f, true), R.string.sid06_usid_unit_mg_per_stroke),
    $AE(0xAE, R.string.sid06_usid_mass_per_stroke, new UnitScalingIdCalculatorFloat(0.1f, true), R.string.sid06_usid_unit_mg_per_stroke),
    $AF(0xAF, R.string.sid06_usid_percent, new UnitScalingIdCalculatorFloat(0.01f, true), R.string.sid06_usid_unit_percent),
    $B0(0xB0, R.string.sid06_usid_percent, new UnitScalingIdCalculatorFloat(0.003052f, true), R.string.sid06_usid_unit_percent),
    $B1(0xB1, R.string.sid06_usid_voltage_per_time, new UnitScalingIdCalculatorFloat(2f, true), R.string.sid06_usid_unit_mv_per_s),
    $B2(0xB2, R.string.sid06_usid_liters_per_hour, new UnitScalingIdCalculatorFloat(0.05f, true, 6), R.string.sid06_usid_unit_l_per_h),
    $B3(0xB3, R.string.sid06_usid_temperature_per_mass_flow, new UnitScalingIdCalculatorFloat(0.015625f, true), R.string.sid06_usid_unit_c_per_kg_s),
    // Pressure
    $FA(0xFA, R.string.sid06_usid_pressure, new UnitScalingIdCalculatorFloat(20f, true), R.string.sid06_usid_unit_kpa),
    $FB(0xFB, R.string.sid06_usid_pressure, new UnitScalingIdCalculatorFloat(10f, true), R.string.sid06_usid_unit_kpa),
    $FC(0xFC, R.string.sid06_usid_pressure, new UnitScalingIdCalculatorFloat(0.01f, true), R.string.sid06_usid_unit_kpa),
    $FD(0xFD, R.string.sid06_usid_pressure, new UnitScalingIdCalculatorFloat(0.001f, true), R.string.sid06_usid_unit_kpa),
    /**
     * The constant name breaks the $XX pattern, but lookup goes by USID, so "FE" or "fe" still
     * resolves here; valueOf("$FE") would throw because no constant has that name.
     */
    FE2(0xFE, R.string.sid06_usid_pressure, new UnitScalingIdCalculatorFloat(0.25f, true), R.string.sid06_usid_unit_pa),;

    /**
     * Matching key for getUnitScalingIDValue; the values are distinct across constants, and a
     * duplicate would never be returned because the scan stops at the first match in declaration
     * order.
     */
    private final int USID;
    /**
     * Android string resource ID of the quantity name, resolved only when getName is called.
     */
    private final int nameRes;
    /**
     * Android string resource ID of the unit, or -1 when the constant was built without one;
     * getUnit checks for that value.
     */
    private final int unitRes;
    /**
     * One instance per constant, created during enum initialisation and returned as is by the
     * getter, so all callers share it.
     */
    private final UnitScalingIdCalculator<?> unitScalingIdCalculator;

    /**
     * Delegates with -1 as unitRes, marking the constant as having no unit string.
     */
    UnitScalingIDValue(int USID, int nameRes, UnitScalingIdCalculator<?> unitScalingIdCalculator) {
        this(USID, nameRes, unitScalingIdCalculator, -1);
    }

    UnitScalingIDValue(int USID, int nameRes, UnitScalingIdCalculator<?> unitScalingIdCalculator, int unitRes) {
        this.USID = USID;
        this.nameRes = nameRes;
        this.unitScalingIdCalculator = unitScalingIdCalculator;
        this.unitRes = unitRes;
    }


    /**
     * Converts a hex identifier to its constant by parsing it and scanning every constant for a
     * matching USID. Example: "2F" parses to 47 and returns $2F; "47" parses to 71, matches
     * nothing and returns $NUN.
     */
    public static UnitScalingIDValue getUnitScalingIDValue(String bytesHex) {
        // Integer.parseInt with radix 16 accepts upper or lower case digits and an optional sign,
        // but throws NumberFormatException for null, an empty string or a "0x" prefix; the
        // exception propagates to the caller. A negative result such as "-1" matches nothing and
        // yields $NUN.
        int uSDI = Integer.parseInt(bytesHex, 16);
        // values() returns a fresh copy of the constants array on each call, and the scan is
        // linear over all constants.
        for (UnitScalingIDValue unitScalingIDValue : UnitScalingIDValue.values()) {
            if (uSDI == unitScalingIDValue.USID) {
                return unitScalingIDValue;
            }
        }
        // Fallback for any parsed number without a constant, so a successful parse always returns
        // a non-null constant.
        return UnitScalingIDValue.$NUN;
    }

    /**
     * Resolves the name resource through the given Context.
     */
    public String getName(Context context){
        return context.getString(nameRes);
    }

    public String getUnit(Context context){
        // -1 is the marker set by the three-argument constructor; for those constants no resource
        // lookup is attempted.
        if (unitRes == -1){
            return " - ";
        }
        return context.getString(unitRes);
    }

    /**
     * Returns the shared calculator; its generic type is a wildcard because constants mix Integer,
     * Float and boolean-based calculators, so callers pass and receive plain Objects through it.
     */
    public UnitScalingIdCalculator<?> getUnitScalingIdCalculator() {
        return unitScalingIdCalculator;
    }


}
