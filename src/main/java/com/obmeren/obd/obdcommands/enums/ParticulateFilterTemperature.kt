/*
 * Lists four filter temperature readings (bank 1 and bank 2, inlet and outlet), each with a bit
 * index, two byte positions stepping from 1-2 to 7-8, and a string resource id. It defines no
 * request builder or name-formatting method.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.R

enum class ParticulateFilterTemperature(
    val bitNumber: Int,
    val firstByteNumber: Int,
    val secondByteNumber: Int,
    val shortName: String,
    val commandName: Int
) {
    PFB_1_INLET_TEMPERATURE(0, 1, 2, "7CPFB_1_INLET_TEMPERATURE", R.string.pid_017C_particulate_filter_bank_1_inlet_temperature),
    PFB_1_OUTLET_TEMPERATURE(1, 3, 4, "7CPFB_1_OUTLET_TEMPERATURE", R.string.pid_017C_particulate_filter_bank_1_outlet_temperature),
    PFB_2_INLET_TEMPERATURE(2, 5, 6, "7CPFB_2_INLET_TEMPERATURE", R.string.pid_017C_particulate_filter_bank_2_inlet_temperature),
    PFB_2_OUTLET_TEMPERATURE(3, 7, 8, "7CPFB_2_OUTLET_TEMPERATURE", R.string.pid_017C_particulate_filter_bank_2_outlet_temperature)
}
