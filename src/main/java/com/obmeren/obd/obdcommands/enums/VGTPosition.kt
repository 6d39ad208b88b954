/*
 * Lists the commanded and actual variable geometry turbo positions for A and B, each with a bit
 * position, one byte position, a short key and a label resource.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.R

enum class VGTPosition(
    val bitNumber: Int, val byteNumber: Int, val shortName: String, val commandName: Int,
) {
    COMMANDED_VGT_POSITION_A(0, 1, "71COMMANDED_VGT_POSITION_A", R.string.pid_0171_commanded_vgt_a),
    VGT_POSITION_A(1, 2, "71VGT_POSITION_A", R.string.pid_0171_vgt_a),
    COMMANDED_VGT_POSITION_B(3, 3, "71COMMANDED_VGT_POSITION_B", R.string.pid_0171_commanded_vgt_b),
    VGT_POSITION_B(4, 4, "71VGT_POSITION_B", R.string.pid_0171_vgt_b)
}
