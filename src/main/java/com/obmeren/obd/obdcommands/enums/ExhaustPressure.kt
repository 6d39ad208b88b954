/*
 * Describes two exhaust pressure banks using bits 0 and 1 and the byte pairs 1–2 and 3–4, with
 * short keys and string resource ids for their names.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.R

enum class ExhaustPressure(
    val bitNumber: Int,
    val firstByteNumber: Int,
    val secondByteNumber: Int,
    val shortName: String,
    val commandName: Int
) {
    EXHAUST_PRESSURE_BANK_1(
        0, 1, 2,
        "73EXHAUST_PRESSURE_BANK_1",
        R.string.pid_0173_exhaust_pressure_sensor_bank_1
    ),
    EXHAUST_PRESSURE_BANK_2(
        1, 3, 4,
        "73EXHAUST_PRESSURE_BANK_2",
        R.string.pid_0173_exhaust_pressure_sensor_bank_2
    )
}
