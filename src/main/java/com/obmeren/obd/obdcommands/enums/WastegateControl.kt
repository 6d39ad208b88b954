/*
 * Lists the commanded and actual wastegate positions for A and B, each with a bit position, a byte
 * position, a short key and a label resource.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.R

enum class WastegateControl(
    val bitNumber: Int,
    val byteNumber: Int,
    val shortName: String,
    val commandName: Int,
) {
    COMMANDED_WASTEGATE_POSITION_A(
        0, 1, "72COMMANDED_WASTEGATE_POSITION_A",
        R.string.pid_0172_commanded_wastegate_position_a
    ),
    WASTEGATE_POSITION_A(1, 2, "72WASTEGATE_POSITION_A", R.string.pid_0172_wastegate_position_a),
    COMMANDED_WASTEGATE_POSITION_B(
        2, 3, "72COMMANDED_WASTEGATE_POSITION_B",
        R.string.pid_0172_commanded_wastegate_position_b
    ),
    WASTEGATE_POSITION_B(3, 4, "72WASTEGATE_POSITION_B", R.string.pid_0172_wastegate_position_b);
}
