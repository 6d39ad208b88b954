/*
 * Describes the commanded and actual fuel rail pressure for systems A and B, each read from a
 * two-byte pair. Bits 0, 1, 3 and 4 and bytes 1–4 and 6–9 are used here, while bits 2 and 5 and
 * bytes 5 and 10 belong to FuelTemperatureControlSystem. Two resources are shared across the
 * entries, and only the letter passed to them tells A from B.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context
import com.obmeren.obd.obdcommands.R

enum class FuelPressureControlSystem(
    val bitNumber: Int,
    val firstByteNumber: Int,
    val secondByteNumber: Int,
    val shortName: String,
    private val commandName: Int,
    private val letter: String
) {
    COMMANDED_FUEL_RAL_PRESSURE_A(
        bitNumber = 0,
        firstByteNumber = 1,
        secondByteNumber = 2,
        shortName = "COMMANDEDFUELRALPRESSURE_A",
        commandName = R.string.pid_016d_commanded_fuel_rail_pressure,
        letter = "A"
    ),
    FUEL_RAL_PRESSURE_A(
        bitNumber = 1,
        firstByteNumber = 3,
        secondByteNumber = 4,
        shortName = "FUELRALPRESSURE_A",
        commandName = R.string.pid_016d_fuel_rail_pressure,
        letter = "A"
    ),
    COMMANDED_FUEL_RAL_PRESSURE_B(
        bitNumber = 3,
        firstByteNumber = 6,
        secondByteNumber = 7,
        shortName = "COMMANDEDFUELRALPRESSURE_B",
        commandName = R.string.pid_016d_commanded_fuel_rail_pressure,
        letter = "B"
    ),
    FUEL_RAL_PRESSURE_B(
        bitNumber = 4,
        firstByteNumber = 8,
        secondByteNumber = 9,
        shortName = "FUELRALPRESSURE_B",
        commandName = R.string.pid_016d_fuel_rail_pressure,
        letter = "B"
    );

    /**
     * Formats the entry's resource with its letter; FUEL_RAL_PRESSURE_B fills the fuel rail
     * pressure resource with "B", the same resource FUEL_RAL_PRESSURE_A fills with "A".
     */
    fun getCommandName(context: Context): String {
        return context.getString(commandName, letter)
    }
}
