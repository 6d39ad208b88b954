/*
 * Pairs each turbocharger compressor inlet and outlet temperature with the PID byte that requests
 * it, a bit position, a byte position, a short key and a label resource.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.R

enum class TurbochargerCompressorTemperature(
    val value: Int, val bitNumber: Int, val byteNumber: Int, val shortName: String, val commandName: Int,
) {
    TCT_INLET_A(
        0x75, 0, 1, "75TCT_INLET_A",
        R.string.pid_0175_turbocharger_compressor_temperature_inlet_a
    ), TCT_OUTLET_A(
        0x75,
        1,
        2,
        "75TCT_OUTLET_A",
        R.string.pid_0175_turbocharger_compressor_temperature_outlet_a
    ),
    TCT_INLET_B(
        0x76, 0, 1, "76TCT_INLET_B",
        R.string.pid_0176_turbocharger_compressor_temperature_inlet_b
    ), TCT_OUTLET_B(
        0x76,
        1,
        2,
        "765TCT_OUTLET_B",
        R.string.pid_0176_turbocharger_compressor_temperature_outlet_b
    );

    fun buildObdCommand(): String {
        // Formats the PID as two uppercase hex digits after mode 01, so 0x75 gives "01 75".
        return "01 ${String.format("%02X", value)}"
    }
}
