/*
 * Describes six temperature readings by bank and sensor. Each has a bit index, a one-byte position
 * equal to its bit index plus one, and a short key. isConst defaults to false and is set only on
 * the two sensor-3 entries.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context
import com.obmeren.obd.obdcommands.R

enum class IntakeAirTemperature68(
    val bitNumber: Int,
    val byteNumber: Int,
    val shortName: String,
    private val bankValue: Int,
    private val sensorValue: Int,
    val isConst: Boolean = false
) {
    IAT_BANK_1_SENSOR_1(0, 1, "IAT_BANK1SENSOR1", 1, 1),
    IAT_BANK_1_SENSOR_2(1, 2, "IAT_BANK1SENSOR2", 1, 2),
    IAT_BANK_1_SENSOR_3(2, 3, "IAT_BANK1SENSOR3", 1, 3, true),
    IAT_BANK_2_SENSOR_1(3, 4, "IAT_BANK2SENSOR1", 2, 1),
    IAT_BANK_2_SENSOR_2(4, 5, "IAT_BANK2SENSOR2", 2, 2),
    IAT_BANK_2_SENSOR_3(5, 6, "IAT_BANK2SENSOR3", 2, 3, true);

    /**
     * Formats one shared string resource with bank, then sensor. For example, IAT_BANK_2_SENSOR_1
     * passes 2 and 1.
     */
    fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_01668_iat_bank_sensor, bankValue, sensorValue)
    }
}
