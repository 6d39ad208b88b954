/*
 * Turns one numeric code into a constant that carries a localized name resource. Forty-nine
 * constants each hold a single code from 0x01 to 0x31. Two more hold the inclusive ranges
 * 0x32–0xFA and 0xFB–0xFF, and $NUN holds no code. getRequirementsForVehicleOrEngine scans the
 * constants in declaration order, returns the first match and falls back to $NUN. getName then
 * looks up the chosen constant's string through an Android Context.
 */
package com.obmeren.obd.obdcommands.enums;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;

public enum RequirementsForVehicleOrEngine {
    /**
     * Its array is null, so the lookup skips it and returns it only when nothing else matches, for
     * example for 0x00 or any negative value.
     */
    $NUN(
            null,
            R.string.requirements_for_vehicle_or_engine_nun
    ),
    /**
     * A one-element array matches by exact equality: 0x01 returns $01.
     */
    $01(
            new Integer[]{0x01},
            R.string.requirements_for_vehicle_or_engine_01
    ),
    $02(
            new Integer[]{0x02},
            R.string.requirements_for_vehicle_or_engine_02
    ),
    $03(
            new Integer[]{0x03},
            R.string.requirements_for_vehicle_or_engine_03
    ),
    $04(
            new Integer[]{0x04},
            R.string.requirements_for_vehicle_or_engine_04
    ),
    $05(
            new Integer[]{0x05},
            R.string.requirements_for_vehicle_or_engine_05
    ),
    $06(
            new Integer[]{0x06},
            R.string.requirements_for_vehicle_or_engine_06
    ),
    $07(
            new Integer[]{0x07},
            R.string.requirements_for_vehicle_or_engine_07
    ),
    $08(
            new Integer[]{0x08},
            R.string.requirements_for_vehicle_or_engine_08
    ),
    $09(
            new Integer[]{0x09},
            R.string.requirements_for_vehicle_or_engine_09
    ),
    $0A(
            new Integer[]{0x0A},
            R.string.requirements_for_vehicle_or_engine_0A
    ),
    $0B(
            new Integer[]{0x0B},
            R.string.requirements_for_vehicle_or_engine_0B
    ),
    $0C(
            new Integer[]{0x0C},
            R.string.requirements_for_vehicle_or_engine_0C
    ),
    $0D(
            new Integer[]{0x0D},
            R.string.requirements_for_vehicle_or_engine_0D
    ),
    $0E(
            new Integer[]{0x0E},
            R.string.requirements_for_vehicle_or_engine_0E
    ),
    $0F(
            new Integer[]{0x0F},
            R.string.requirements_for_vehicle_or_engine_0F
    ),
    $10(
            new Integer[]{0x10},
            R.string.requirements_for_vehicle_or_engine_10
    ),
    $11(
            new Integer[]{0x11},
            R.string.requirements_for_vehicle_or_engine_11
    ),
    $12(
            new Integer[]{0x12},
            R.string.requirements_for_vehicle_or_engine_12
    ),
    $13(
            new Integer[]{0x13},
            R.string.requirements_for_vehicle_or_engine_13
    ),
    $14(
            new Integer[]{0x14},
            R.string.requirements_for_vehicle_or_engine_14
    ),
    $15(
            new Integer[]{0x15},
            R.string.requirements_for_vehicle_or_engine_15
    ),
    $16(
            new Integer[]{0x16},
            R.string.requirements_for_vehicle_or_engine_16
    ),
    $17(
            new Integer[]{0x17},
            R.string.requirements_for_vehicle_or_engine_17
    ),
    $18(
            new Integer[]{0x18},
            R.string.requirements_for_vehicle_or_engine_18
    ),
    $19(
            new Integer[]{0x19},
            R.string.requirements_for_vehicle_or_engine_19
    ),
    $1A(
            new Integer[]{0x1A},
            R.string.requirements_for_vehicle_or_engine_1A
    ),
    $1B(
            new Integer[]{0x1B},
            R.string.requirements_for_vehicle_or_engine_1B
    ),
    $1C(
            new Integer[]{0x1C},
            R.string.requirements_for_vehicle_or_engine_1C
    ),
    $1D(
            new Integer[]{0x1D},
            R.string.requirements_for_vehicle_or_engine_1D
    ),
    $1E(
            new Integer[]{0x1E},
            R.string.requirements_for_vehicle_or_engine_1E
    ),
    $1F(
            new Integer[]{0x1F},
            R.string.requirements_for_vehicle_or_engine_1F
    ),
    $20(
            new Integer[]{0x20},
            R.string.requirements_for_vehicle_or_engine_20
    ),
    $21(
            new Integer[]{0x21},
            R.string.requirements_for_vehicle_or_engine_21
    ),
    $22(
            new Integer[]{0x22},
            R.string.requirements_for_vehicle_or_engine_22
    ),
    $23(
            new Integer[]{0x23},
            R.string.requirements_for_vehicle_or_engine_23
    ),
    $24(
            new Integer[]{0x24},
            R.string.requirements_for_vehicle_or_engine_24
    ),
    $25(
            new Integer[]{0x25},
            R.string.requirements_for_vehicle_or_engine_25
    ),
    $26(
            new Integer[]{0x26},
            R.string.requirements_for_vehicle_or_engine_26
    ),
    $27(
            new Integer[]{0x27},
            R.string.requirements_for_vehicle_or_engine_27
    ),
    $28(
            new Integer[]{0x28},
            R.string.requirements_for_vehicle_or_engine_28
    ),
    $29(
            new Integer[]{0x29},
            R.string.requirements_for_vehicle_or_engine_29
    ),
    $2A(
            new Integer[]{0x2A},
            R.string.requirements_for_vehicle_or_engine_2A
    ),
    $2B(
            new Integer[]{0x2B},
            R.string.requirements_for_vehicle_or_engine_2B
    ),
    $2C(
            new Integer[]{0x2C},
            R.string.requirements_for_vehicle_or_engine_2C
    ),
    $2D(
            new Integer[]{0x2D},
            R.string.requirements_for_vehicle_or_engine_2D
    ),
    $2E(
            new Integer[]{0x2E},
            R.string.requirements_for_vehicle_or_engine_2E
    ),
    $2F(
            new Integer[]{0x2F},
            R.string.requirements_for_vehicle_or_engine_2F
    ),
    $30(
            new Integer[]{0x30},
            R.string.requirements_for_vehicle_or_engine_30
    ),
    $31(
            new Integer[]{0x31},
            R.string.requirements_for_vehicle_or_engine_31
    ),
    /**
     * A two-element array is an inclusive range from the first element to the second. 0x40 lies
     * between 0x32 and 0xFA and returns $32_FA, and so do both bounds.
     */
    $32_FA(
            new Integer[]{0x32, 0xFA},
            R.string.requirements_for_vehicle_or_engine_32fa
    ),
    /**
     * Ends the table at 0xFF, so 0x100 and anything larger matches nothing and returns $NUN.
     */
    $FB_FF(
            new Integer[]{0xFB, 0xFF},
            R.string.requirements_for_vehicle_or_engine_fbff
    );

    /**
     * Holds null, one code, or a lower and an upper bound. The lookup never matches an array of
     * any other length.
     */
    private final Integer[] hexArray;
    /**
     * String resource id that getName passes to Context.getString.
     */
    private final int nameRes;

    RequirementsForVehicleOrEngine(Integer[] hexArray, int nameRes) {
        this.hexArray = hexArray;
        this.nameRes = nameRes;
    }

    /**
     * Does a linear search over values(), which builds a new array on each call. The single codes
     * 0x01–0x31 and the two ranges do not overlap, so scan order affects only speed, not the
     * result. The int argument is compared with unboxed Integer elements, so the comparison is
     * numeric.
     */
    public static RequirementsForVehicleOrEngine getRequirementsForVehicleOrEngine(int hex) {
        for (RequirementsForVehicleOrEngine requirementsForVehicleOrEngine : RequirementsForVehicleOrEngine.values()) {
            // Skipping null arrays keeps $NUN, which is declared first, from being dereferenced
            // and reserves it as the fallback.
            if (requirementsForVehicleOrEngine.hexArray != null) {
                if (requirementsForVehicleOrEngine.hexArray.length == 1 &&
                        hex == requirementsForVehicleOrEngine.hexArray[0]) {
                    return requirementsForVehicleOrEngine;
                } else if (requirementsForVehicleOrEngine.hexArray.length ==  2 &&
                        (hex >= requirementsForVehicleOrEngine.hexArray[0] && hex <= requirementsForVehicleOrEngine.hexArray[1])) {
                    return requirementsForVehicleOrEngine;
                }
            }
        }
        // Reached when no code or range contains hex, so callers always get a non-null constant.
        return $NUN;
    }

    /**
     * Needs a Context that can resolve the app's resources. It also works for $NUN and returns
     * that constant's own string.
     */
    public String getName(Context ctx) {
        return ctx.getString(nameRes);
    }
}
