/*
 * Classifies a status byte by testing bit groups in order, so the 0xC0 bits take precedence over
 * the 0x03 bits, which take precedence over 0x20.
 */
package com.obmeren.obd.obdcommands.v2.model.dtc.parser.priority

import com.obmeren.obd.obdcommands.v2.model.dtc.DtcPriority

class DtcKwpPriorityParser : DtcPriorityParser {
    override fun parse(statusByte: Int): DtcPriority {
        return if ((statusByte and 0xC0) > 0) {
            DtcPriority.CONFIRMED
        } else if ((statusByte and 0x03) > 0) {
            DtcPriority.PENDING
        } else if ((statusByte and 0x20) > 0) {
            DtcPriority.ARCHIVED
        } else {
            DtcPriority.TESTS_NOT_COMPLETED
        }
    }
}
