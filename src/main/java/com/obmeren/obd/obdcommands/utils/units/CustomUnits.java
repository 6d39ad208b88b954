/*
 * Maps numeric unit indices, as found in specifiers such as "unit_4", to constants that report a
 * localized symbol and convert values. Constants built with the wrapper flag hand every Unit call
 * to a CustomUnitsHelper, which reads the user's chosen unit from UnitSettings each time it is
 * called. The others use a fixed string resource and pass values through unchanged. Both static
 * lookups strip non-digits, parse what is left and scan values() for the constant with that index.
 */
package com.obmeren.obd.obdcommands.utils.units;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;

public enum CustomUnits implements Unit {

    /**
     * Indices are not contiguous (11, 20, 21 and others are absent), so a lookup for a missing
     * index falls through to the empty-string or NONE result.
     */
    NONE(0, false, R.string.unit_empty),
    KMH(1, true, R.string.unit_speed_kmh),
    MPH(2, true, R.string.unit_speed_mph),
    KM(3, true, R.string.unit_km),
    MILES(4, true, R.string.unit_miles),
    KPA(5, true, R.string.unit_kpa),
    RPM(6, false, R.string.unit_rpm),
    GRADS(7, false, R.string.unit_degree),
    GRAMSSEC(8, true, R.string.unit_grams_per_second),
    KGMIN(9, true, R.string.unit_kg_per_min),
    VOLTS(10, false, R.string.unit_voltage),
    LPH(12, true, R.string.unit_fuel_consumption_l_per_h),
    NM(13, true, R.string.unit_nm),
    PERCENT(14, false, R.string.unit_percent),
    CELSIUS(15, true, R.string.unit_celsius_degree),
    FAHRENHEIT(16, true, R.string.unit_fahrenheit_degree),
    SECONDS(17, false, R.string.unit_seconds),
    MINUTES(18, false, R.string.unit_minutes),
    MA(19, false, R.string.unit_milliampere),
    LITERS100KM(22, true, R.string.unit_fuel_consumption_l_per_100km),
    LITTERS(24, true, R.string.unit_fuel_consumption_l),
    OHM(26, false, R.string.sid06_usid_unit_ohm),
    HZ(30, false, R.string.unit_hz),
    KGH(33, false, R.string.sid06_usid_unit_kg_per_hr),
    GSTROKE(35, false, R.string.unit_g_per_stroke),
    G(42, false, R.string.unit_g),
    MSEC2(43, false, R.string.unit_ms_square),
    MS(44, false, R.string.unit_ms);

    /**
     * Null for constants built with useWrapper false; every instance method tests it to choose
     * between delegation and the constant's own fixed behaviour.
     */
    private CustomUnitsHelper wrapper;
    private int index;
    private int symbolRes;

    CustomUnits(int index, boolean useWrapper, int symbolRes) {
        this.index = index;
        this.wrapper = useWrapper ? new CustomUnitsHelper(this) : null;
        this.symbolRes = symbolRes;
    }



    /**
     * Symbol from unit index. The unit index corresponds to the index
     * of one of the {@link CustomUnits} values.
     *
     * @param unitsIndex - number or text with number of units
     * @return symbol unit, or an empty string if no unit matches
     */
    public static String getSymbol(Context context, String unitsIndex) {
        // remove all non number characters from unit specifier (like: "unit_4")
        String justNumbers = unitsIndex.replaceAll("[^0-9]*", "");
        // All non-digits are removed and the remaining digits are joined, so "unit_4" gives 4 and
        // "a1b2" gives 12. A string with no digits returns the empty string before parsing, and a
        // digit run too large for int makes Integer.valueOf throw NumberFormatException.
        if (justNumbers.equals(""))
            return "";
        int unitIndex = Integer.valueOf(justNumbers);
        for (CustomUnits unit : CustomUnits.values()) {
            if (unit.index == unitIndex) {
                // Wrapped units take their symbol from the user's current setting, so index 2
                // (MPH) shows the km/h symbol while no delegate is installed.
                return unit.wrapper != null
                        ? unit.wrapper.getSymbol(context)
                        : context.getResources().getString(unit.symbolRes);
            }
        }
        return "";
    }

    public static CustomUnits getUnitByIndex(String units) {
        // remove from unit specifier (like: "unit_4")
        String justNumbers = units.replaceAll("[^0-9]*", "");
        // Uses the same digit extraction as getSymbol; input with no digits, or an index no
        // constant has, yields NONE and never null.
        if (justNumbers.equals("")) return CustomUnits.NONE;
        int unitIndex = Integer.valueOf(justNumbers);
        for (CustomUnits unit : CustomUnits.values()) {
            if (unit.index == unitIndex) return unit;
        }
        return CustomUnits.NONE;
    }

    @Override
    public float getDefaultValue(Unit unit, float value) {
        return wrapper != null
                ? wrapper.getDefaultValue(unit, value)
                : unit.getDefaultValue(unit, value);
    }

    @Override
    public float getRatio() {
        // Unwrapped constants report a ratio of 0 rather than a conversion factor.
        return wrapper != null
                ? wrapper.getRatio()
                : 0;
    }

    @Override
    public String getSymbol(Context context) {
        // Wrapped constants show the symbol of the user's chosen unit rather than their own
        // resource.
        return wrapper != null
                ? wrapper.getSymbol(context)
                : context.getResources().getString(symbolRes);
    }

    @Override
    public float getValue(float value) {
        // Unwrapped constants return the value unchanged, so RPM, percent and the other unwrapped
        // constants are shown as read.
        return wrapper != null
                ? wrapper.getValue(value)
                : value;
    }

}
