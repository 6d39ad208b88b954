/*
 * Turns a hex string of back-to-back diagnostic trouble code entries into DTCModel objects. Each
 * public parser walks the string in fixed-width steps, turns the first four hex digits of an entry
 * into a letter plus four digits through format2ByteRawDtc, and drops entries that decode to
 * P0000. The 3-byte and 4-byte forms share parseRawDtc and differ only in widths and in which
 * priority and status-byte parsers they get. The 2-byte and GMC forms set status 0 and an empty
 * status list. A trailing piece shorter than one entry is ignored.
 */
package com.obmeren.obd.obdcommands.parser

import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.v2.model.dtc.DTCModel
import com.obmeren.obd.obdcommands.v2.model.dtc.DtcPriority
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.priority.DtcKwpPriorityParser
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.priority.DtcPriorityParser
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.priority.DtcUdsPriorityParser
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.statuses.DtcKwpStatusByteParser
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.statuses.DtcStatusByteParser
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.statuses.DtcStatusByteProtocolType
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.statuses.DtcUdsStatusByteParser

// Parses hex strings of raw DTC responses into DTC models.
class RawDtcParser {

    /**
     * Indexed by the top two bits of the first hex digit, 0 to 3.
     */
    private val dtcLetters = charArrayOf('P', 'C', 'B', 'U')
    /**
     * Only indices 0 to 3 are ever read, from the next two bits of the first hex digit.
     */
    private val hexArray = "0123456789ABCDEF".toCharArray()
    /**
     * Created once per instance and reused by every call; 3-byte entries use the KWP pair and
     * 4-byte entries the UDS pair.
     */
    private val kwpPriorityParser = DtcKwpPriorityParser()
    private val udsPriorityParser = DtcUdsPriorityParser()
    private val kwpStatusByteParser = DtcKwpStatusByteParser()
    private val udsStatusByteParser = DtcUdsStatusByteParser()

    // The first hex digit holds the DTC letter in its top two bits and the first code digit in its lower two bits.
    private fun format2ByteRawDtc(hexDtcsString: String, begin: Int): String {
        val firstByte = hexStringToByte(hexDtcsString[begin])
        var result = ""
        // Example: the digit C becomes 0xC0, which is -64 as a Byte; toInt sign-extends it, and
        // the mask brings it back to 0xC0. That gives index 3, 'U', then digit 0, so "C123"
        // becomes "U0123" and "0133" becomes "P0133".
        result += dtcLetters[(firstByte.toInt() and 0xC0) shr 6]
        result += hexArray[firstByte.toInt() and 0x30 shr 4].toString()
        // Copies the other three hex digits unchanged; callers make sure begin + 4 fits within the
        // string.
        result += hexDtcsString.substring(begin + 1, begin + 4)
        return result
    }

    /**
     * Puts one hex digit in the high nibble, so 'C' becomes 0xC0; a non-hex character throws from
     * digitToInt.
     */
    private fun hexStringToByte(c: Char): Byte {
        val first = c.digitToInt(16)
        return (first shl 4).toByte()
    }

    /**
     * Each entry is hexDtcAndStatusLength characters long. The first hexDtcLength characters are
     * kept as the raw DTC part, and the next two are the status byte, which both the status parser
     * and the priority parser read.
     */
    private fun parseRawDtc(
        ecuId: String,
        hexDtcsString: String,
        protocol: ObdProtocol,
        hexDtcAndStatusLength: Int,
        hexDtcLength: Int,
        priorityParser: DtcPriorityParser,
        statusByteParser: DtcStatusByteParser
    ): MutableList<DTCModel> {
        val dtcs: MutableList<DTCModel> = ArrayList()
        var currentIndex = 0
        // Stops once a whole entry no longer fits, so an empty string yields an empty list.
        while (currentIndex + hexDtcAndStatusLength <= hexDtcsString.length) {
            val obdDtcPart =
                hexDtcsString.substring(currentIndex, currentIndex + hexDtcLength)
            val statusByteIndex = currentIndex + hexDtcLength
            // Only the first four digits form the code, so the two extra digits of a 6-character
            // part stay only in obdDtcPart.
            val hexRawDtc = format2ByteRawDtc(hexDtcsString, currentIndex)
            val dtcTextRepresentation =
                hexDtcsString.substring(statusByteIndex, statusByteIndex + 2)
            // Example for the 4-byte form, "0133002F": the part is "013300", the code "P0133" and
            // the status 0x2F, which is 47. A non-hex pair throws NumberFormatException.
            val statusByte = dtcTextRepresentation.toInt(16)
            val statuses = statusByteParser.parse(statusByte)
            // Entries that decode to all zeros are skipped, as in every parser here.
            if (hexRawDtc != "P0000") {
                dtcs.add(
                    DTCModel(
                        ecuId,
                        obdDtcPart,
                        hexRawDtc,
                        statusByte,
                        statuses,
                        statusByteParser.getProtocolType(),
                        null,
                        priorityParser.parse(statusByte)
                    )
                )
            }

            currentIndex += hexDtcAndStatusLength
        }
        return dtcs
    }

    /**
     * Each entry is four hex digits with no status byte, so every model gets status 0, an empty
     * status list, OBD2 type and the caller's priority. Example: "01330000" yields one P0133
     * entry, and the zero entry is dropped.
     */
    fun parse2ByteRawDtc(
        ecuId: String, hexDtcsString: String, priority: DtcPriority
    ): MutableList<DTCModel> {
        val dtcs: MutableList<DTCModel> = ArrayList()
        var currentIndex = 0
        while (currentIndex + 4 <= hexDtcsString.length) {
            val obdDtcPart = hexDtcsString.substring(currentIndex, currentIndex + 4)
            val hexRawDtc = format2ByteRawDtc(hexDtcsString, currentIndex)
            if (hexRawDtc != "P0000") {
                dtcs.add(
                    DTCModel(
                        ecuId,
                        obdDtcPart,
                        hexRawDtc,
                        0,
                        emptyList(),
                        DtcStatusByteProtocolType.OBD2,
                        null,
                        priority
                    )
                )
            }
            currentIndex += 4
        }
        return dtcs
    }

    /**
     * Six characters per entry: four code digits and one status byte, read by the KWP parsers.
     */
    fun parse3ByteRawDtc(
        ecuId: String, hexDtcsString: String, protocol: ObdProtocol
    ): MutableList<DTCModel> {
        return parseRawDtc(
            ecuId = ecuId,
            hexDtcsString = hexDtcsString,
            protocol = protocol,
            hexDtcAndStatusLength = 6,
            hexDtcLength = 4,
            priorityParser = kwpPriorityParser,
            statusByteParser = kwpStatusByteParser,
        )
    }

    /**
     * Eight characters per entry: six DTC digits and one status byte, read by the UDS parsers.
     */
    fun parse4ByteRawDtc(
        ecuId: String, hexDtcsString: String, protocol: ObdProtocol
    ): MutableList<DTCModel> {
        return parseRawDtc(
            ecuId, hexDtcsString, protocol, 8, 6, udsPriorityParser, udsStatusByteParser
        )
    }

    /**
     * Eight characters per entry, of which the model keeps only the first four as the code; every
     * model gets status 0, an empty status list, GMC type and CONFIRMED priority.
     */
    fun parseGmc03A9ByteRawDtc(ecuId: String, hexDtcsString: String, protocol: ObdProtocol, ): MutableList<DTCModel> {
        val dtcs: MutableList<DTCModel> = ArrayList()
        var currentIndex = 0
        while (currentIndex + 8 <= hexDtcsString.length) {
            val dtcText = hexDtcsString.substring(currentIndex, currentIndex + 4)
            val hexRawDtc = format2ByteRawDtc(hexDtcsString, currentIndex)
            val statusByteIndex = currentIndex + 6
            val statusByteTextRepresentation =
                hexDtcsString.substring(statusByteIndex, currentIndex + 8)
            statusByteTextRepresentation.toInt(16)
            if (hexRawDtc != "P0000") {
                dtcs.add(
                    DTCModel(
                        ecuId,
                        dtcText,
                        hexRawDtc,
                        0,
                        emptyList(),
                        DtcStatusByteProtocolType.GMC,
                        null,
                        DtcPriority.CONFIRMED
                    )
                )
            }
            currentIndex += 8
        }
        return dtcs
    }

    fun parseGmc12ByteRawDtc(
        ecuId: String, hexDtcsString: String, protocol: ObdProtocol
    ): MutableList<DTCModel> {
        val dtcs: MutableList<DTCModel> = ArrayList()
        var currentIndex = 0
        while (currentIndex + 8 <= hexDtcsString.length) {
            // In each 8-character entry the code sits at offsets 2 to 5, and the first two and
            // last two characters are not used. Example: "00013300" gives "P0133".
            val dtcStartIdx = currentIndex + 2
            val dtcEndIdx = currentIndex + 6
            val obdDtcPart =
                hexDtcsString.substring(dtcStartIdx, dtcEndIdx)
            val hexRawDtc = format2ByteRawDtc(hexDtcsString, dtcStartIdx)
            if (hexRawDtc != "P0000") {
                dtcs.add(
                    DTCModel(
                        ecuId,
                        obdDtcPart,
                        hexRawDtc,
                        0,
                        emptyList(),
                        DtcStatusByteProtocolType.GMC,
                        null,
                        DtcPriority.CONFIRMED,
                    )
                )
            }

            currentIndex += 8
        }
        return dtcs
    }
}
