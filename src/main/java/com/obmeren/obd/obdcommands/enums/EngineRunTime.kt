/*
 * Describes three run-time totals that all use bit 0, each reading four consecutive bytes (1–4,
 * 5–8 and 9–12), with a short key and a string resource id for its name.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.R

enum class EngineRunTime(
    val bitNumber: Int,
    val firstByteNumber: Int,
    val secondByteNumber: Int,
    val thirdByteNumber: Int,
    val fourthByteNumber: Int,
    val shortName: String,
    val commandName: Int
) {
    TRT_ENGINE(
        0,
        1,
        2,
        3,
        4,
        "7FTRT_ENGINE",
        R.string.pid_017F_total_engine_run_time
    ),
    TRT_IDLE(
        0,
        5,
        6,
        7,
        8,
        "7FTRT_IDLE",
        R.string.pid_017F_total_idle_run_time
    ),
    TRT_WITH_PTO(
        0,
        9,
        10,
        11,
        12,
        "7FTRT_WITH_PTO",
        R.string.pid_017F_total_run_time_with_pto_active
    )
}
