/*
 * Describes five engine torque entries that all carry the value 100 and read bytes 0 through 4 in
 * order. getCommandName gives the first entry its own idle-point string and formats the other
 * entries with their point number.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context
import com.obmeren.obd.obdcommands.R

enum class EnginePercentTorque(
    val value: Int,
    val byteNumber: Int,
    val shortName: String,
    private val pointValue: Int? = 0
) {
    PERCENT_AT_IDLE_POINT_1(
        value = 100,
        byteNumber = 0,
        shortName = "ENGINEPERCENTTORQUEATIDLEPOINT1",
        pointValue = 0
    ),
    PERCENT_AT_IDLE_POINT_2(
        value = 100,
        byteNumber = 1,
        shortName = "ENGINEPERCENTTORQUEATIDLEPOINT2",
        pointValue = 2
    ),
    PERCENT_AT_IDLE_POINT_3(
        value = 100,
        byteNumber = 2,
        shortName = "ENGINEPERCENTTORQUEATIDLEPOINT3",
        pointValue = 3
    ),
    PERCENT_AT_IDLE_POINT_4(
        value = 100,
        byteNumber = 3,
        shortName = "ENGINEPERCENTTORQUEATIDLEPOINT4",
        pointValue = 4
    ),
    PERCENT_AT_IDLE_POINT_5(
        value = 100,
        byteNumber = 4,
        shortName = "ENGINEPERCENTTORQUEATIDLEPOINT5",
        pointValue = 5
    );

    fun getCommandName(context: Context): String {
        val string: String
        // The first entry takes the separate idle-point resource, so its pointValue of 0 is
        // ignored; for example, PERCENT_AT_IDLE_POINT_3 instead formats the shared resource with
        // 3.
        if (this == PERCENT_AT_IDLE_POINT_1) {
            string = context.getString(R.string.pid_0164_engine_percent_torque_at_idle_point_1)
        } else {
            string = context.getString(
                R.string.pid_0164_engine_percent_torque_at_point,
                pointValue
            )
        }
        return string
    }
}
