/*
 * Lists two absolute throttle position readings, each pairing a PID byte with a letter that is
 * formatted into its display-name resource.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context

import com.obmeren.obd.obdcommands.R

enum class AbsoluteThrottlePosition(val value: Int, val byteNumber: Int, val shortName: String, private val letter : String, private val commandName: Int) {
    ABSOLUTE_THROTTLE_POSITION_B(0x47, 0, "ABSOLUTETPB", "B", R.string.pid_0147),
    ABSOLUTE_THROTTLE_POSITION_C(0x48, 0, "ABSOLUTETPC", "C", R.string.pid_0148);

    fun getCommandName(context: Context): String {
        return context.getString(commandName, this.letter)
    }

    /**
     * Pads value to two uppercase hex digits, so 0x47 gives "01 47".
     */
    fun buildObdCommand(): String {
        return "01 ${String.format("%02X", this.value)}"
    }
}
