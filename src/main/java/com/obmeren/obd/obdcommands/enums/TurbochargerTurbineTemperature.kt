/*
 * Pairs each turbine inlet and outlet temperature with the PID byte that requests it, a bit
 * position, the two byte positions it spans, a short key and a label resource.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.R

enum class TurbochargerTurbineTemperature(
    val value: Int,
    val bitNumber: Int,
    val firstByteNumber: Int,
    val secondByteNumber: Int,
    val shortName: String,
    val commandName: Int,
) {
    TTT_INLET_A(
        0x75, 2, 3,4, "75TTT_INLET_A",
        R.string.pid_0175_turbocharger_turbine_temperature_inlet_a
    ),
    TTT_OUTLET_A(
        0x75, 3, 5, 6, "75TTT_OUTLET_A",
        R.string.pid_0175_turbocharger_turbine_temperature_outlet_a
    ),
    TTT_INLET_B(
        0x76, 2, 3, 4, "76TTT_INLET_B",
        R.string.pid_0176_turbocharger_turbine_temperature_inlet_b
    ),
    TTT_OUTLET_B(
        0x76, 3, 5, 6, "76TTT_OUTLET_B",
        R.string.pid_0176_turbocharger_turbine_temperature_outlet_b
    ),
    ;

    fun buildObdCommand(): String {
        // Uses the same format as the compressor enum, so 0x76 gives "01 76".
        return "01 ${String.format("%02X", value)}"
    }
}
