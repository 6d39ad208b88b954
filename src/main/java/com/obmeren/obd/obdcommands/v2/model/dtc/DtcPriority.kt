/*
 * Four priority levels that a DtcPriorityParser assigns to a status byte.
 */
package com.obmeren.obd.obdcommands.v2.model.dtc

enum class DtcPriority {
    CONFIRMED,
    PENDING,
    ARCHIVED,
    TESTS_NOT_COMPLETED
}
