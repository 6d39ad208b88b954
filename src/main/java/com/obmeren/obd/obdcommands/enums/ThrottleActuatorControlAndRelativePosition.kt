/*
 * Describes four throttle readings: the commanded actuator and the relative position, each for A
 * and B. Each reading is one byte wide, at a position equal to its bit index plus one.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context
import com.obmeren.obd.obdcommands.R

enum class ThrottleActuatorControlAndRelativePosition(
    val bitNumber: Int,
    val byteNumber: Int,
    val shortName: String,
    private val commandName: Int,
    private val letter: String
) {
    COMMANDED_THROTTLE_ACTUATOR_CONTROL_A(0, 1, "COMMANDEDTHROTTLEACTUATORCONTROL_A", R.string.pid_016c_commanded_throttle_actuator, "A"),
    THROTTLE_RELATIVE_POSITION_A(1, 2, "THROTTLERELATIVEPOSITION_A", R.string.pid_016c_relative_throttle_position, "A"),
    COMMANDED_THROTTLE_ACTUATOR_CONTROL_B( 2, 3, "COMMANDEDTHROTTLEACTUATORCONTROL_B", R.string.pid_016c_commanded_throttle_actuator, "B"),
    THROTTLE_RELATIVE_POSITION_B(3, 4, "THROTTLERELATIVEPOSITION_B", R.string.pid_016c_relative_throttle_position, "B");

    /**
     * Uses the letter as the format argument, so COMMANDED_THROTTLE_ACTUATOR_CONTROL_B yields the
     * commanded actuator text with B.
     */
    fun getCommandName(context: Context): String {
        return context.getString(commandName, letter)
    }
}
