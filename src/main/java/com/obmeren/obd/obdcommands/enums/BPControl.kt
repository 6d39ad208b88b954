/*
 * Maps each boost pressure value to a bit number, the two response bytes it spans and its name
 * resources; bits 2 and 5 are left to BPStatus.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.R

enum class BPControl(val bitNumber: Int, val firstByteNumber: Int, val secondByteNumber: Int, val shortName: String, val commandName: Int) {
    COMMANDED_BOOST_PRESSURE_A(0, 1, 2, "70COMMANDED_BOOST_PRESSURE_A", R.string.pid_0170_1),
    BOOST_PRESSURE_SENSOR_A(1, 3, 4, "70BOOST_PRESSURE_SENSOR_A", R.string.pid_0170_2),
    COMMANDED_BOOST_PRESSURE_B(3, 5, 6, "70COMMANDED_BOOST_PRESSURE_B", R.string.pid_0170_3),
    BOOST_PRESSURE_SENSOR_B(4, 7, 8, "70BOOST_PRESSURE_SENSOR_B", R.string.pid_0170_4)
}
