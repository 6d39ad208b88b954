/*
 * Defines two boost pressure control statuses, each a pair of bits in response byte 9 that is
 * decoded to a text resource.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.R

enum class BPStatus(val bitNumber: Int, val byteNumber: Int, val firstBitNumber: Int, val secondBitNumber: Int, val shortName: String, val commandName: Int) {
    BOOST_PRESSURE_CONTROL_STATUS_A(2, 9, 0, 1, "70BOOST_PRESSURE_CONTROL_STATUS_A", R.string.pid_0170_control_status_a),
    BOOST_PRESSURE_CONTROL_STATUS_B(5, 9, 2, 3, "70BOOST_PRESSURE_CONTROL_STATUS_B", R.string.pid_0170_control_status_b);

    /**
     * Joins the two bits as digits, so 1 and 0 give "10" (close loop); "00" or any input that is
     * not a bit returns -1.
     */
    fun getStatusResultRes(firstBit: Int, secondBit: Int): Int {
        return when (String.format("%d%d", firstBit, secondBit)) {
            "01" -> R.string.open_loop
            "10" -> R.string.close_loop
            "11" -> R.string.fault
            else -> -1
        }
    }
}
