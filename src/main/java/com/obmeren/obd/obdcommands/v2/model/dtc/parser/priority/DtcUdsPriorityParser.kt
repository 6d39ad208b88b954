/*
 * Ranks a status byte through ordered checks that ignore bits 0x10 and 0x40 everywhere, and the
 * first test that matches decides the priority.
 */
package com.obmeren.obd.obdcommands.v2.model.dtc.parser.priority

import com.obmeren.obd.obdcommands.v2.model.dtc.DtcPriority

class DtcUdsPriorityParser : DtcPriorityParser {

    override fun parse(statusByte: Int): DtcPriority {
        // Only the confirmed bit is set among the bits masked by 0xAF
        val recentlyChecked = (statusByte and 0xAF) == 0x08
        if (recentlyChecked) {
            return DtcPriority.ARCHIVED
        } else {
            // This needs bit 0x08 clear and at least one of the low three bits set; 0x28 fails it
            // but still reaches PENDING through the 0x20 test.
            val activated = (statusByte and 0x0F) > 0 && (statusByte and 0x0F) < 0x08
            val notChecked = (statusByte and 0x20) == 0x20
            if (activated || notChecked) {
                return DtcPriority.PENDING
            } else {
                val isEmpty = (statusByte and 0xAF) == 0x00
                if (isEmpty) {
                    return DtcPriority.TESTS_NOT_COMPLETED
                } else {
                    // Reached by values such as 0x09 or 0x88.
                    return DtcPriority.CONFIRMED
                }
            }
        }
    }
}
