/*
 * Lists the two turbocharger speed readings, each with a bit position, the two byte positions it
 * spans, a short key and a label resource.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.R

enum class TurbochargerRPM(
    val bitNumber: Int,
    val firstByteNumber: Int,
    val secondByteNumber: Int,
    val shortName: String,
    val commandName: Int,
) {
    TURBOCHARGER_RPM_A(
        0, 1, 2, "74TURBOCHARGER_RPM_A",
        R.string.pid_0174_tch_rpm_a
    ),
    TURBOCHARGER_RPM_B(
        1, 3, 4, "74TURBOCHARGER_RPM_B",
        R.string.pid_0174_tch_rpm_b
    );
}
