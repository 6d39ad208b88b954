/*
 * Lists the two variable geometry turbo status readings, each with a bit position, a byte
 * position, the positions of its two status bits, a short key and a label resource.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.R

enum class VGTStatus(
    val bitNumber: Int,
    val byteNumber: Int,
    val firstBitNumber: Int,
    val secondBitNumber: Int,
    val shortName: String,
    val commandName: Int,
) {
    VGT_STATUS_A(2, 5, 0, 1, "71VGT_STATUS_A", R.string.pid_0171_vgt_status_a),
    VGT_STATUS_B(5, 5, 2, 3, "71VGT_STATUS_B", R.string.pid_0171_vgt_status_b);

    // Maps the two status bits to a loop-state string resource, or -1 if none matches.
    fun getStatusResultRes(firstBit: Int, secondBit: Int): Int {
        // Joins the two bits as decimal digits; "00" or any other result, such as 2 and 1 giving
        // "21", falls to -1.
        return when (String.format("%d%d", firstBit, secondBit)) {
            "01" -> R.string.open_loop
            "10" -> R.string.close_loop
            "11" -> R.string.fault
            else -> -1
        }
    }
}
