/*
 * Describes four pressure readings, each holding a bit index, a pair of byte positions and a short
 * key. The byte pairs run in order: 1-2, 3-4, 5-6, 7-8.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context
import com.obmeren.obd.obdcommands.R

enum class InjectionPressureControlSystem(
    val bitNumber: Int,
    val firstByteNumber: Int,
    val secondByteNumber: Int,
    val shortName: String,
    private val commandName: Int,
    private val letter: String
) {
    COMMANDED_INJECTION_CONTROL_PRESSURE_A(0,1, 2, "COMMANDEDINJECTIONCONTROLPRESSURE_A", R.string.pid_016e_commanded_injection_control_pressure, "A"),
    INJECTION_CONTROL_PRESSURE_A(1, 3, 4, "INJECTIONCONTROLPRESSURE_A", R.string.pid_016e_injection_control_pressure, "A"),
    COMMANDED_INJECTION_CONTROL_PRESSURE_B(2, 5, 6, "COMMANDEDINJECTIONCONTROLPRESSURE_B", R.string.pid_016e_commanded_injection_control_pressure, "B"),
    INJECTION_CONTROL_PRESSURE_B(3, 7, 8, "INJECTIONCONTROLPRESSURE_B", R.string.pid_016e_injection_control_pressure, "B");

    /**
     * Passes the letter as the format argument, so the A and B entries of one kind share a single
     * string resource.
     */
    fun getCommandName(context: Context): String {
        return context.getString(commandName, letter)
    }
}
