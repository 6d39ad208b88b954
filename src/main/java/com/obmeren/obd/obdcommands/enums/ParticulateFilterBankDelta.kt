/*
 * Holds the delta pressure reading for each filter bank at bit index 0 and bytes 1-2 of the same
 * PIDs, 122 and 123.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.R

enum class ParticulateFilterBankDelta(
    val value: Int,
    val bitNumber: Int,
    val firstByteNumber: Int,
    val secondByteNumber: Int,
    val shortName: String,
    val commandName: Int
) {
    PFB_1_DELTA_PRESSURE(122, 0, 1, 2, "7APFB_1_DELTA_PRESSURE", R.string.pid_017A_particulate_filter_bank_1_delta_pressuгre),
    PFB_2_DELTA_PRESSURE(123, 0, 1, 2, "7BPFB_2_DELTA_PRESSURE", R.string.pid_017B_particulate_filter_bank_2_delta_pressuгre);

    /**
     * Builds the request the same way, so 123 becomes "01 7B".
     */
    fun buildObdCommand(): String {
        val pidHexString = String.format("%02X", value)
        return "01 $pidHexString"
    }
}
