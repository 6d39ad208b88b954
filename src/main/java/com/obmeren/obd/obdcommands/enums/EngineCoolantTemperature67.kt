/*
 * Describes two coolant temperature sensors, each with a bit number, a byte number and a short
 * key. The display name comes from one string resource formatted with the sensor's number, which
 * is held privately and assigned in the init block together with the public fields.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context
import com.obmeren.obd.obdcommands.R

enum class EngineCoolantTemperature67(
    bitNumber: Int,
    byteNumber: Int,
    shortName: String,
    temperatureValue: Int
) {
    TEMPERATURE_1(
        bitNumber = 0,
        byteNumber = 1,
        shortName = "ENGINECOOLANTTEMPERATURE_1",
        temperatureValue = 1
    ),
    TEMPERATURE_2(
        bitNumber = 1,
        byteNumber = 2,
        shortName = "ENGINECOOLANTTEMPERATURE_2",
        temperatureValue = 2
    );

    private val temperatureValue: Int
    val bitNumber: Int
    val byteNumber: Int
    val shortName: String

    /**
     * The resource is filled with the private number, so TEMPERATURE_2 formats it with 2.
     */
    fun getCommandName(context: Context): String {
        return context.getString(
            R.string.pid_0167_engine_coolant_temperature,
            temperatureValue
        )
    }

    /**
     * Each declared property has no initializer, so this block must assign every one of them.
     */
    init {
        this.bitNumber = bitNumber
        this.byteNumber = byteNumber
        this.shortName = shortName
        this.temperatureValue = temperatureValue
    }
}
