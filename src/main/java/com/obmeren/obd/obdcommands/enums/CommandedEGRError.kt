/*
 * Covers bits 2 and 5 of the same commanded EGR data, for letters A and B.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context

import com.obmeren.obd.obdcommands.R

enum class CommandedEGRError(val bitNumber: Int, val byteNumber: Int, val shortName: String, private val letter: String) {
    COMMANDED_EGR_AND_EGR_ERROR_2(2, 3, "COMMANDEDEGRANDEGRERROR2", "A"),
    COMMANDED_EGR_AND_EGR_ERROR_5(5, 6, "COMMANDEDEGRANDEGRERROR5", "B");

    /**
     * Uses one fixed resource for both entries and varies only the letter.
     */
    fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_01669_commanded_egr_and_egr_error, letter)
    }
}
