/*
 * Describes the inlet and outlet pressure readings for two filter banks, where value is the mode
 * 01 PID requested. Both banks use byte pairs 3-4 and 5-6, so entries are told apart only by
 * value.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.R

enum class ParticulateFilterBank(
    val value: Int,
    val bitNumber: Int,
    val firstByteNumber: Int,
    val secondByteNumber: Int,
    val shortName: String,
    val commandName: Int
) {
    PFB_1_INLET_PRESSURE(122, 1, 3, 4, "7APFB_1_INLET_PRESSURE", R.string.pid_017A_particulate_filter_bank_1_inlet_pressuгre),
    PFB_1_OUTLET_PRESSURE(122, 2, 5, 6, "7APFB_1_OUTLET_PRESSURE", R.string.pid_017A_particulate_filter_bank_1_outlet_pressuгre),
    PFB_2_INLET_PRESSURE(123, 1, 3, 4, "7BPFB_2_INLET_PRESSURE", R.string.pid_017B_particulate_filter_bank_2_inlet_pressuгre),
    PFB_2_OUTLET_PRESSURE(123, 2, 5, 6, "7BPFB_2_OUTLET_PRESSURE", R.string.pid_017B_particulate_filter_bank_2_outlet_pressuгre);

    /**
     * Renders value as two upper-case hex digits after mode 01, so 122 gives "01 7A" and 123 gives
     * "01 7B".
     */
    fun buildObdCommand(): String {
        val pidHexString = String.format("%02X", value)
        return "01 $pidHexString"
    }
}
