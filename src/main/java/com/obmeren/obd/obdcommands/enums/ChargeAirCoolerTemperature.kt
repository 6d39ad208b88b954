/*
 * Lists four charge air cooler temperature sensors, each with bitNumber 0 to 3, a byteNumber
 * always one greater, a short name and a display-name resource id.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.R

enum class ChargeAirCoolerTemperature(val bitNumber: Int, val byteNumber: Int, val shortName: String, val commandName: Int) {
    CACT_SENSOR_1_BANK_1(0, 1, "77CACT_SENSOR_1_BANK_1", R.string.pid_0177_charge_air_cooler_temperature_bank_1_sensor_1),
    CACT_SENSOR_1_BANK_2(1, 2, "77CACT_SENSOR_1_BANK_2", R.string.pid_0177_charge_air_cooler_temperature_bank_1_sensor_2),
    CACT_SENSOR_2_BANK_1(2, 3, "77CACT_SENSOR_2_BANK_1", R.string.pid_0177_charge_air_cooler_temperature_bank_2_sensor_1),
    CACT_SENSOR_2_BANK_2(3, 4, "77CACT_SENSOR_2_BANK_2", R.string.pid_0177_charge_air_cooler_temperature_bank_2_sensor_2)
}
