/*
 * Describes wide-range inlet pressure readings A and B. They reuse byte positions 1 and 2 of the
 * plain inlet pressure enum but take bit indexes 2 and 3. The name fills a separate wide-range
 * resource with the letter.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context
import com.obmeren.obd.obdcommands.R

enum class TurbochargerCompressorInletPressureWideRange6F(
    val bitNumber: Int,
    val byteNumber: Int,
    val shortName: String,
    private val letter: String
) {
    TURBOCHARGER_COMPRESSOR_INLET_PRESSURE_WIDE_RANGE_A(2, 1, "TURBOCHARGERCOMPRESSORINLETPRESSUREWIDERANGE_A", "A"),
    TURBOCHARGER_COMPRESSOR_INLET_PRESSURE_WIDE_RANGE_B(3, 2, "TURBOCHARGERCOMPRESSORINLETPRESSUREWIDERANGE_B", "B");

    fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_016f_turbocharger_compressor_inlet_pressure_wide_range, letter)
    }
}
