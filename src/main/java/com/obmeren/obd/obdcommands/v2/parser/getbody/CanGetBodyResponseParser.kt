/*
 * Splits a CAN reply into lines and sorts them by ECU: text-error lines go under an ErrorEcu key,
 * negative responses under the header's ECU, and other lines become positive data cut from the
 * response service id onward. The first positive line of an ECU fixes where that id sits, and the
 * offset is reused for that ECU's later lines. Both maps are merged at the end, positive lines
 * ahead of negative ones.
 */
package com.obmeren.obd.obdcommands.v2.parser.getbody

import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException
import com.obmeren.obd.obdcommands.session.Ecu
import com.obmeren.obd.obdcommands.session.ErrorEcu
import com.obmeren.obd.obdcommands.v2.parser.error.TextErrorParser

class CanGetBodyResponseParser(
    val cmd: String,
    val protocol: ObdProtocol,
    val ecuHeaderLength: Int,
    val ecuIdStartIndex: Int,
    val ecuIdEndIndex: Int
) : GetBodyResponseParser {
    private fun findCmdIndexInLine(cmd: String, line: String, ): Int {
        var sid = cmd.replace("\\s", "")
        sid = sid.substring(0, 2)
        // The response id is the command's first two characters read as hex plus 0x40, e.g. "01"
        // gives "41"; the search starts after the header plus two characters and ignores case.
        val responseSid = (sid.toInt(16) + 0x40).toString(16)
        return line.indexOf(responseSid, ecuHeaderLength + 2, true)
    }

    private fun mergeResponseMaps(map1: HashMap<Ecu, MutableList<String>>, map2: HashMap<Ecu, MutableList<String>>): HashMap<Ecu, MutableList<String>> {
        val map3 = HashMap<Ecu, MutableList<String>>()

        val keys = mutableSetOf<Ecu>()
        keys.addAll(map1.keys)
        keys.addAll(map2.keys)

        // A key present in only one map still gets an entry, copied into a new list.
        for (key in keys) {
            val mergedList = mutableListOf<String>()
            map1[key]?.let { mergedList.addAll(it) }
            map2[key]?.let { mergedList.addAll(it) }

            map3[key] = mergedList
        }

        return map3
    }

    private fun putNegativeEcuLine(ecu: Ecu, line: String, responsesMap: HashMap<Ecu, MutableList<String>>) {
        val cur = responsesMap[ecu]
        if (cur == null) {
            responsesMap[ecu] = mutableListOf(line)
        } else {
            cur.add(line)
        }
    }

    private fun putPositiveEcuLine(
        ecu: Ecu,
        line: String,
        responsesMap: HashMap<Ecu, MutableList<String>>,
        responseCmdIndexMap: HashMap<Ecu, Int>
    ) {
        val cur = responsesMap[ecu]
        if (cur == null) {
            val cmdIndex = findCmdIndexInLine(
                cmd = cmd,
                line = line,
            )

            // indexOf gives -1 when the id is absent, and any hit is at least the header length
            // plus two, so this only drops misses; a missed first line stores nothing, so that
            // ECU's next line is searched again.
            if (cmdIndex >= 2) {
                responseCmdIndexMap[ecu] = cmdIndex
                responsesMap[ecu] = mutableListOf(line.substring(cmdIndex))
            }
        } else {
            val cmdIndex = responseCmdIndexMap[ecu]
            if (cmdIndex != null && cmdIndex >= 2) {
                // Later lines are cut two characters earlier than the first, e.g. first line
                // "7E8101449..." with id "49" found at 7, so later lines start at 5, right after
                // the header and one two-character field.
                cur.add(line.substring(cmdIndex - 2))
            }
        }
    }
    override fun parse(rawData: String): ResponseBody {
        val lines = rawData.split("\r\n", "\r", "\n")

        if (lines.isEmpty()) {
            return ResponseBody(
                hashMapOf(),
                protocol = protocol
            )
        }

        // the positive responses
        val responsesMap = HashMap<Ecu, MutableList<String>>()
        val responseCmdIndexMap = HashMap<Ecu, Int>()

        val negativeResponses = HashMap<Ecu, MutableList<String>>()

        for (line in lines) {
            val trimmed = line.replace("\r\n|\r|\n".toRegex(), "")

            if (trimmed.isEmpty()) {
                continue
            }

            if (TextErrorParser.containsTextError(trimmed)) {
                putNegativeEcuLine(
                    ecu = ErrorEcu(),
                    line = trimmed,
                    responsesMap = negativeResponses
                )
                continue
            }

            // Header (e.g. 7E8) followed by at least 4 symbols
            if (trimmed.length < ecuHeaderLength + 4) {
                continue
            }

            val ecuId = trimmed.substring(
                startIndex = ecuIdStartIndex,
                endIndex = ecuIdEndIndex,
            )

            val negativeResponseError = NegativeResponseException().setCommand(cmd).isError(trimmed)
            if (negativeResponseError) {
                val ecu = Ecu(id = ecuId)
                val justResult = trimmed.substring(trimmed.length - 6) // Negative response has just 6 symbols
                putNegativeEcuLine(
                    ecu = ecu,
                    line = justResult,
                    responsesMap = negativeResponses
                )
                continue
            }

            putPositiveEcuLine(
                ecu = Ecu(id = ecuId),
                line = trimmed,
                responsesMap = responsesMap,
                responseCmdIndexMap = responseCmdIndexMap
            )
        }

        return ResponseBody(
            result = mergeResponseMaps(responsesMap, negativeResponses),
            protocol = protocol,
        )
    }
}
