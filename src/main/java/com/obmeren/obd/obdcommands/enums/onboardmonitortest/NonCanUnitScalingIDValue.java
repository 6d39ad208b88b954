/*
 * Maps a hex-coded unit and scaling ID to a display name, a unit and a calculator.
 * getUnitScalingIDValue parses the ID, scans the constants in declaration order and returns the
 * first whose single ID or inclusive range contains it, falling back to $NUN. Callers then use
 * getName, getUnit and getUnitScalingIdCalculator on the result. Resource IDs of -1 make the text
 * getters return " - " instead of reading a resource.
 */
package com.obmeren.obd.obdcommands.enums.onboardmonitortest;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.model.onboardmonitortest.calculator.UnitScalingIdCalculator;
import com.obmeren.obd.obdcommands.model.onboardmonitortest.calculator.UnitScalingIdCalculatorFloat;

public enum  NonCanUnitScalingIDValue {
    /**
     * Fallback for IDs that no other constant covers. Its calculator returns -1 from calculate,
     * false from checkTest and " - " from parsToScaling, and its name and unit resources are both
     * -1.
     */
    $NUN(0x0, new UnitScalingIdCalculator<Integer>() {
        @Override
        public Integer calculate(String cycleData) {
            return -1;
        }

        @Override
        public boolean checkTest(Object test, Object result, Object testLimitMin) {
            return false;
        }

        @Override
        public String parsToScaling(Object data) {
            return " - ";
        }
    }),
    $01(0x01, R.string.sid06_usid_voltage, new UnitScalingIdCalculatorFloat(0.005f, false), R.string.sid06_usid_unit_v),
    $02(0x02, R.string.sid06_usid_voltage, new UnitScalingIdCalculatorFloat(0.005f, false), R.string.sid06_usid_unit_v),
    $03(0x03, R.string.sid06_usid_voltage, new UnitScalingIdCalculatorFloat(0.005f, false), R.string.sid06_usid_unit_v),
    $04(0x04, R.string.sid06_usid_voltage, new UnitScalingIdCalculatorFloat(0.005f, false), R.string.sid06_usid_unit_v),
    $05(0x05, R.string.sid06_usid_time, new UnitScalingIdCalculatorFloat(0.004f, false), R.string.sid06_usid_unit_s),
    $06(0x06, R.string.sid06_usid_time, new UnitScalingIdCalculatorFloat(0.004f, false), R.string.sid06_usid_unit_s),
    $07(0x07, R.string.sid06_usid_voltage, new UnitScalingIdCalculatorFloat(0.005f, false), R.string.sid06_usid_unit_v),
    $08(0x08, R.string.sid06_usid_voltage, new UnitScalingIdCalculatorFloat(0.005f, false), R.string.sid06_usid_unit_v),
    $09(0x09, R.string.sid06_usid_time, new UnitScalingIdCalculatorFloat(0.04f, false), R.string.sid06_usid_unit_s),
    $0A(0x0A, R.string.sid06_usid_time, new UnitScalingIdCalculatorFloat(0.04f, false), R.string.sid06_usid_unit_s),

    /**
     * Range constants match every ID from the first to the second argument inclusive, so 0x21
     * through 0x2F is 15 IDs that share one scale factor.
     */
    $21$2F(0x21, 0x2F, R.string.sid06_usid_time, new UnitScalingIdCalculatorFloat(0.004f, false), R.string.sid06_usid_unit_s),
    $30$3F(0x30, 0x3F, R.string.sid06_usid_time, new UnitScalingIdCalculatorFloat(0.04f, false), R.string.sid06_usid_unit_s),
    $41$4F(0x41, 0x4F, R.string.sid06_usid_voltage, new UnitScalingIdCalculatorFloat(0.005f, false), R.string.sid06_usid_unit_v),
    $50$5F(0x50, 0x5F, R.string.sid06_usid_voltage, new UnitScalingIdCalculatorFloat(0.05f, false), R.string.sid06_usid_unit_v),
    $61$6F(0x61, 0x6F, R.string.sid06_usid_frequency, new UnitScalingIdCalculatorFloat(0.1f, false), R.string.sid06_usid_unit_hz),
    $70$7F(0x70, 0x7F, R.string.sid06_usid_counts, new UnitScalingIdCalculatorFloat(1f, false), R.string.sid06_usid_unit_counts),
    ;

    /**
     * Single ID, or the lower bound of the range when TID2 is set.
     */
    private final int TID;
    // Upper bound of an ID range, null when the constant covers a single ID
    private final Integer TID2;
    /**
     * String resource for the name, or -1 when there is none; unitRes follows the same rule.
     */
    private final int nameRes;
    private final UnitScalingIdCalculator<?> unitScalingIdCalculator;
    private final int unitRes;

    NonCanUnitScalingIDValue(int TID, int nameRes, UnitScalingIdCalculator<?> unitScalingIdCalculator, int unitRes) {
        this(TID, null, nameRes, unitScalingIdCalculator, unitRes);
    }

    /**
     * Only $NUN uses this constructor, so its name and unit resources become -1.
     */
    NonCanUnitScalingIDValue(int TID, UnitScalingIdCalculator<?> unitScalingIdCalculator) {
        this(TID, null, -1, unitScalingIdCalculator, -1);
    }

    NonCanUnitScalingIDValue(int TID, Integer TID2, int nameRes, UnitScalingIdCalculator<?> unitScalingIdCalculator, int unitRes) {
        this.TID = TID;
        this.TID2 = TID2;
        this.nameRes = nameRes;
        this.unitScalingIdCalculator = unitScalingIdCalculator;
        this.unitRes = unitRes;
    }

    public static NonCanUnitScalingIDValue getUnitScalingIDValue(String cycleData) {
        // Throws NumberFormatException when cycleData is null, empty or not hex.
        int TID = Integer.parseInt(cycleData, 16);
        // Example: "23" parses to 0x23 = 35. No single ID matches, but 35 falls in 33..47, so
        // $21$2F with a 0.004 factor is returned. "00" matches $NUN first, because its TID is 0.
        for (NonCanUnitScalingIDValue value : NonCanUnitScalingIDValue.values()) {
            if (value.TID2 == null && TID == value.TID) {
                return value;
            } else if (value.TID2 != null && TID >= value.TID && TID <= value.TID2) {
                return value;
            }
        }
        // Reached for the gaps in the table, such as 0x0B through 0x20, 0x40, 0x60, and anything
        // above 0x7F.
        return $NUN;
    }

    public String getName(Context context) {
        // -1 is the placeholder for a missing resource; returning " - " keeps it from being passed
        // to getString.
        if (nameRes == -1) return " - ";
        return context.getString(nameRes);
    }

    public String getUnit(Context context) {
        if (unitRes == -1) return " - ";
        return context.getString(unitRes);
    }

    public UnitScalingIdCalculator<?> getUnitScalingIdCalculator() {
        return unitScalingIdCalculator;
    }
}
