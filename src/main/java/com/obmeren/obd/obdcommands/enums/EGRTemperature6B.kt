/*
 * Lists four EGR temperature sensor entries, each with a bit position, byte position and short
 * name, and builds a localized display label from Android string resources.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context
import com.obmeren.obd.obdcommands.R

enum class EGRTemperature6B(
    val bitNumber: Int,
    val byteNumber: Int,
    val shortName: String,
    private val bankValue: Int,
    private val sensorValue: Int,
    private val letter: String
) {
    EGR_A_BANK_1_SENSOR_1(0, 1, "EGRABANK1SENSOR1", 1, 1, "A"),
    EGR_C_BANK_1_SENSOR_2(1, 2, "EGRCBANK1SENSOR2", 1, 2, "C"),
    EGR_B_BANK_2_SENSOR_1(2, 3, "EGRBBANK2SENSOR1", 2, 1, "B"),
    EGR_D_BANK_2_SENSOR_2(3, 4, "EGRDBANK2SENSOR2", 2, 2, "D");

    fun getCommandName(context: Context): String {
        // The bank and sensor numbers are formatted first, then prefixed with the letter and a
        // space; for EGR_A_BANK_1_SENSOR_1, "A " precedes the part formatted from 1 and 1.
        val bankSensorPart = context.getString(R.string.pid_016b_egr_temp_sensor_values, bankValue, sensorValue)
        return context.getString(R.string.pid_016b_egr_temp_sensor, "$letter $bankSensorPart")
    }
}
