/*
 * Maps eight fuel trim readings onto four PIDs. PIDs 85 and 86 carry short and long trims for
 * banks 1 and 3, and PIDs 87 and 88 do the same for banks 2 and 4. Within each PID, byteNumber 0
 * holds the lower bank and 1 the higher one.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context
import com.obmeren.obd.obdcommands.R

enum class SecondaryOxygenSensorFuelTrim(
    val value: Int,
    val byteNumber: Int,
    val shortName: String,
    private val commandName: Int,
    private val bankValue: Int
) {
    SHORT_SENSOR_BANK_1(85, 0, "SHORTSENSORBANK1", R.string.short_secondary_oxygen_sensor_fuel_trim_bank, 1 ),
    SHORT_SENSOR_BANK_3(85, 1, "SHORTSENSORBANK3", R.string.short_secondary_oxygen_sensor_fuel_trim_bank, 3),
    LONG_SENSOR_BANK_1(86, 0, "LONGSENSORBANK1", R.string.long_secondary_oxygen_sensor_fuel_trim_bank, 1),
    LONG_SENSOR_BANK_3(86, 1, "LONGSENSORBANK3", R.string.long_secondary_oxygen_sensor_fuel_trim_bank, 3),
    SHORT_SENSOR_BANK_2(87, 0, "SHORTSENSORBANK2", R.string.short_secondary_oxygen_sensor_fuel_trim_bank, 2),
    SHORT_SENSOR_BANK_4(87, 1, "SHORTSENSORBANK4", R.string.short_secondary_oxygen_sensor_fuel_trim_bank, 4),
    LONG_SENSOR_BANK_2(88, 0, "LONGSENSORBANK2", R.string.long_secondary_oxygen_sensor_fuel_trim_bank, 2),
    LONG_SENSOR_BANK_4(88, 1, "LONGSENSORBANK4", R.string.long_secondary_oxygen_sensor_fuel_trim_bank, 4);

    /**
     * Formats value as two upper-case hex digits, so 86 gives "01 56".
     */
    fun buildObdCommand(): String {
        val pidHexString = String.format("%02X", value)
        return "01 $pidHexString"
    }

    /**
     * Fills the short or long resource with the bank number.
     */
    fun getCommandName(context: Context): String {
        return context.getString(commandName, bankValue)
    }
}
