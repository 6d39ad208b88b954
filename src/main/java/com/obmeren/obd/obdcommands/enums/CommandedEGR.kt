/*
 * Lists the commanded and actual EGR values for letters A and B at bits 0, 1, 3 and 4, with
 * byteNumber one above each bit; bits 2 and 5 are in CommandedEGRError.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context

import com.obmeren.obd.obdcommands.R

enum class CommandedEGR(val bitNumber: Int, val byteNumber: Int, val shortName: String, private val commandName: Int, private val letter: String) {
    COMMANDED_EGR_AND_EGR_ERROR_0(0, 1, "COMMANDEDEGRANDEGRERROR0", R.string.pid_01669_commanded_egr_duty_cycle_position, "A"),
    COMMANDED_EGR_AND_EGR_ERROR_1(1, 2, "COMMANDEDEGRANDEGRERROR1", R.string.pid_01669_actual_egr_duty_cycle_position, "A"),
    COMMANDED_EGR_AND_EGR_ERROR_3(3, 4, "COMMANDEDEGRANDEGRERROR3", R.string.pid_01669_commanded_egr_duty_cycle_position, "B"),
    COMMANDED_EGR_AND_EGR_ERROR_4(4, 5, "COMMANDEDEGRANDEGRERROR4", R.string.pid_01669_actual_egr_duty_cycle_position, "B");

    /**
     * Two resources serve all four entries, with the letter as the format argument.
     */
    fun getCommandName(context: Context): String {
        return context.getString(commandName, letter)
    }
}
