/*
 * Lists three accelerator throttle position readings, D to F, with the same shape and methods as
 * the absolute throttle position enum.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context

import com.obmeren.obd.obdcommands.R

enum class AcceleratorThrottlePosition(val value: Int, val byteNumber: Int, val shortName: String, private val letter: String, private val commandName: Int) {
    ACCELERATOR_THROTTLE_POSITION_D(0x49, 0, "ACCELERATORTPD", "D", R.string.pid_0149),
    ACCELERATOR_THROTTLE_POSITION_E(0x4A, 0, "ACCELERATORTPE", "E", R.string.pid_014a),
    ACCELERATOR_THROTTLE_POSITION_F(0x4B, 0, "ACCELERATORTPF", "F", R.string.pid_014b);

    /**
     * The letter fills the resource's format argument.
     */
    fun getCommandName(context: Context): String {
        return context.getString(commandName, this.letter)
    }

    /**
     * %02X gives uppercase hex, so ACCELERATOR_THROTTLE_POSITION_E builds "01 4A".
     */
    fun buildObdCommand(): String {
        return "01 ${String.format("%02X", this.value)}"
    }
}
