/*
 * Describes the fuel rail temperatures for systems A and B at bits 2 and 5 and bytes 5 and 10, the
 * positions FuelPressureControlSystem leaves unused. Both entries share one resource, which is
 * formatted with the letter.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context
import com.obmeren.obd.obdcommands.R

enum class FuelTemperatureControlSystem(
    val bitNumber: Int,
    val byteNumber: Int,
    val shortName: String,
    private val letter: String
) {
    FUEL_RAL_TEMPERATURE_A(
        bitNumber = 2,
        byteNumber = 5,
        shortName = "FUELRALTEMPERATURE_A",
        letter = "A"
    ),
    FUEL_RAL_TEMPERATURE_B(
        bitNumber = 5,
        byteNumber = 10,
        shortName = "FUELRALTEMPERATURE_B",
        letter = "B"
    );

    fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_016d_fuel_rail_temperature, letter)
    }
}
