/*
 * Describes two airflow readings, A and B, each spanning two bytes (1-2 and 3-4). Each name is
 * built by formatting one shared string resource with its letter.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context
import com.obmeren.obd.obdcommands.R

enum class MassAirFlowSensor66(
    val bitNumber: Int,
    val firstByteNumber: Int,
    val secondByteNumber: Int,
    val shortName: String,
    private val letter: String,
) {
    MAF_SENSOR_A(0, 1, 2, "MAFSENSOR_A", "A"),
    MAF_SENSOR_B(1, 3, 4, "MAFSENSOR_B", "B");


    fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_0166_mass_air_flow_sensor, letter)
    }
}
