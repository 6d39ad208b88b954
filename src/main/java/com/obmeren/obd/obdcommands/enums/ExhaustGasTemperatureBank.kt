/*
 * Describes eight exhaust gas temperature sensors in two groups: entries with value 120 and
 * entries with value 121. Within each group, sensors 1–4 use bits 0–3 and the byte pairs 1–2, 3–4,
 * 5–6 and 7–8, so both groups repeat the same positions. buildObdCommand turns the group value
 * into the request text, and commandName is a string resource id.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.R

enum class ExhaustGasTemperatureBank(
    val value: Int,
    val bitNumber: Int,
    val firstByteNumber: Int,
    val secondByteNumber: Int,
    val shortName: String,
    val commandName: Int
) {
    EGT_BANK_1_SENSOR_1(
        120,
        0,
        1,
        2,
        "78EGT_BANK_1_SENSOR_1",
        R.string.pid_0178_exhaus_gas_temperature_bank_1_sensor_1
    ),
    EGT_BANK_1_SENSOR_2(
        120,
        1,
        3,
        4,
        "78EGT_BANK_1_SENSOR_2",
        R.string.pid_0178_exhaus_gas_temperature_bank_1_sensor_2
    ),
    EGT_BANK_1_SENSOR_3(
        120,
        2,
        5,
        6,
        "78EGT_BANK_1_SENSOR_3",
        R.string.pid_0178_exhaus_gas_temperature_bank_1_sensor_3
    ),
    EGT_BANK_1_SENSOR_4(
        120,
        3,
        7,
        8,
        "78EGT_BANK_1_SENSOR_4",
        R.string.pid_0178_exhaus_gas_temperature_bank_1_sensor_4
    ),
    EGT_BANK_2_SENSOR_1(
        121,
        0,
        1,
        2,
        "79EGT_BANK_2_SENSOR_1",
        R.string.pid_0179_exhaus_gas_temperature_bank_2_sensor_1
    ),
    EGT_BANK_2_SENSOR_2(
        121,
        1,
        3,
        4,
        "79EGT_BANK_2_SENSOR_2",
        R.string.pid_0179_exhaus_gas_temperature_bank_2_sensor_2
    ),
    EGT_BANK_2_SENSOR_3(
        121,
        2,
        5,
        6,
        "79EGT_BANK_2_SENSOR_3",
        R.string.pid_0179_exhaus_gas_temperature_bank_2_sensor_3
    ),
    EGT_BANK_2_SENSOR_4(
        121,
        3,
        7,
        8,
        "79EGT_BANK_2_SENSOR_4",
        R.string.pid_0179_exhaus_gas_temperature_bank_2_sensor_4
    );

    /**
     * Formats the value as two-digit uppercase hex after "01 ": 120 gives "01 78" and 121 gives
     * "01 79", so all four sensors in a bank produce the same command.
     */
    fun buildObdCommand(): String = "01 " + "%02X".format(value)
}
