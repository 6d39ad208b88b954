/*
 * Maps one status byte to a DtcPriority, implemented for KWP and UDS.
 */
package com.obmeren.obd.obdcommands.v2.model.dtc.parser.priority

import com.obmeren.obd.obdcommands.v2.model.dtc.DtcPriority

interface DtcPriorityParser {
    fun parse(statusByte: Int): DtcPriority
}
