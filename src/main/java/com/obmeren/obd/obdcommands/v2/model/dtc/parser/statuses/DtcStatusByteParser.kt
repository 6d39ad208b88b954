/*
 * Contract for protocol-specific parsers expanding a status byte into integer descriptions.
 */
package com.obmeren.obd.obdcommands.v2.model.dtc.parser.statuses

interface DtcStatusByteParser {

    fun getProtocolType(): DtcStatusByteProtocolType

    fun parse(statusByte: Int): List<Int>
}
