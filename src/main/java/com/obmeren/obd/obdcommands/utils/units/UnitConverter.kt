/*
 * Declares a float conversion and a float result that implementers supply.
 */
package com.obmeren.obd.obdcommands.utils.units

interface UnitConverter {
    fun convertToSelectedUnit(value: Float): Float
    val numericResultToDefaultUnit: Float
}
