/*
 * Describes inlet pressure readings A and B, one byte each, at positions 1 and 2 with bit indexes
 * 0 and 1. The name comes from one shared resource formatted with the letter.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context
import com.obmeren.obd.obdcommands.R

enum class TurbochargerCompressorInletPressure6F(
    val bitNumber: Int,
    val byteNumber: Int,
    val shortName: String,
    private val letter: String
) {
    TURBOCHARGER_COMPRESSOR_INLET_PRESSURE_A(0, 1, "TURBOCHARGERCOMPRESSORINLETPRESSURE_A", "A"),
    TURBOCHARGER_COMPRESSOR_INLET_PRESSURE_B(1, 2, "TURBOCHARGERCOMPRESSORINLETPRESSURE_B", "B");

    fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_016f_turbocharger_compressor_inlet_pressure, letter)
    }
}
