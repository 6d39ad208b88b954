/*
 * Lists four commanded diesel intake air flow values; byteNumber is bitNumber plus one, and each
 * of the two string resources is reused for letters A and B.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context

import com.obmeren.obd.obdcommands.R

enum class CommandedDieselIntakeAirFlow(val bitNumber: Int, val byteNumber: Int, val shortName: String, private val commandName: Int, private val letter: String) {
    COMMANDED_IAF_CONTROL_0(0, 1, "COMMANDED_IAF_CONTROL_0", R.string.pid_016a_commanded_diesel_iaf_control, "A"),
    RELATIVE_IAF_POSITION_1(1, 2, "RELATIVE_IAF_POSITION_1", R.string.pid_016a_relative_diesel_iaf_position, "A"),
    COMMANDED_IAF_CONTROL_2(2, 3, "COMMANDED_IAF_CONTROL_2", R.string.pid_016a_commanded_diesel_iaf_control, "B"),
    RELATIVE_IAF_POSITION_3(3, 4, "RELATIVE_IAF_POSITION_3", R.string.pid_016a_relative_diesel_iaf_position, "B");

    /**
     * The letter fills the format argument, so COMMANDED_IAF_CONTROL_2 gets the commanded-control
     * text with "B".
     */
    fun getCommandName(context: Context): String {
        return context.getString(commandName, letter)
    }
}
