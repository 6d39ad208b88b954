/*
 * Describes four EGR temperature sensors, each giving a bit number, a byte number, a short key,
 * and the bank, sensor and letter used to build a localized display name. The bank, sensor and
 * letter fields are private and are read only by getCommandName, which builds the name from two
 * string resources. In every entry the bit number is three more than the byte number, and no two
 * entries share either value.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context
import com.obmeren.obd.obdcommands.R

enum class EGRTemperatureWideRange6B(
    bitNumber: Int,
    byteNumber: Int,
    shortName: String,
    bankValue: Int,
    sensorValue: Int,
    letter: String
) {
    EGR_A_BANK_1_SENSOR_1_WIDE_RANGE(
        bitNumber = 4,
        byteNumber = 1,
        shortName = "EGRABANK1SENSOR1WIDERANGE",
        bankValue = 1,
        sensorValue = 1,
        letter = "A",
    ),
    EGR_C_BANK_1_SENSOR_2_WIDE_RANGE(
        bitNumber = 5,
        byteNumber = 2,
        shortName = "EGRCBANK1SENSOR2WIDERANGE",
        bankValue = 1,
        sensorValue = 2,
        letter = "C",
    ),
    EGR_B_BANK_2_SENSOR_1_WIDE_RANGE(
        bitNumber = 6,
        byteNumber = 3,
        shortName = "EGRBBANK2SENSOR1WIDERANGE",
        bankValue = 2,
        sensorValue = 1,
        letter = "B",
    ),
    EGR_D_BANK_2_SENSOR_2_WIDE_RANGE(
        bitNumber = 7,
        byteNumber = 4,
        shortName = "EGRDBANK2SENSOR2WIDERANGE",
        bankValue = 2,
        sensorValue = 2,
        letter = "D"
    );

    /**
     * These fields are declared without initializers, so the init block must assign each of them.
     */
    private val bankValue: Int
    private val sensorValue: Int
    private val letter: String
    val bitNumber: Int
    val byteNumber: Int
    val shortName: String

    /**
     * Formats bank and sensor into the sensor-values resource, then puts the letter and a space in
     * front and passes that into the wide-range resource; for EGR_C_BANK_1_SENSOR_2 the inner call
     * gets 1 and 2, and the outer call gets "C " followed by that result.
     */
    fun getCommandName(context: Context): String {
        val egrTempSensorValues = context.getString(
            R.string.pid_016b_egr_temp_sensor_values,
            bankValue,
            sensorValue
        )
        return context.getString(
            R.string.pid_016b_egr_temp_sensor_wide_range,
            "$letter $egrTempSensorValues"
        )
    }

    /**
     * Copies the constructor parameters into the declared properties; removing any assignment
     * leaves that property uninitialized, which does not compile.
     */
    init {
        this.bitNumber = bitNumber
        this.byteNumber = byteNumber
        this.shortName = shortName
        this.bankValue = bankValue
        this.sensorValue = sensorValue
        this.letter = letter
    }
}
