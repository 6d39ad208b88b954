package com.obmeren.obd.obdcommands.utils.units;

import android.content.Context;

/**
 * Each implementation has a base unit with ratio 1, and getValue multiplies a base value by the
 * ratio (Temperature also adds an offset). In getDefaultValue, passing the base unit converts into
 * the receiver; any other unit converts back to the base.
 */
public interface Unit {

    /**
     * Return ratio of 'name' unit to the default unit
     *
     * @return ratio
     */
    float getRatio();

    /**
     * Return symbol for 'name' unit
     *
     * @param context context used to resolve the string resource
     * @return unit symbol
     */
    String getSymbol(Context context);

    /**
     * Convert to 'name' unit from default unit
     *
     * @param value default unit value
     * @return {@link Unit} value
     */
    float getValue(float value);

    /**
     * Convert a value given in another unit
     *
     * @param unit unit of the value
     * @param value value to convert
     * @return converted value
     */
    float getDefaultValue(Unit unit, float value);
}
