/*
 * Parses a raw non-CAN adapter reply into per-ECU strings, with every positive data line gathered
 * under a single ECU. A line naming a text error goes under an ErrorEcu, and a line under ten
 * characters is skipped. A line the negative-response check flags keeps a six-character body under
 * the ECU named by characters 4..6. Every other line goes to putPositiveEcuLine. The first
 * positive line it accepts fixes both the ECU and the response start, and later positive lines are
 * appended to that ECU's list whole. The positive and negative maps are merged at the end.
 */
package com.obmeren.obd.obdcommands.v2.parser.getbody

import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException
import com.obmeren.obd.obdcommands.session.Ecu
import com.obmeren.obd.obdcommands.session.ErrorEcu
import com.obmeren.obd.obdcommands.v2.parser.error.TextErrorParser

class NonCan18ServiceGetBodyResponseParser(
    val cmd: String,
    val protocol: ObdProtocol
) : GetBodyResponseParser {

    /**
     * Adds 0x40 to the request's first byte to get the response mode and searches for it from
     * index 6, so cmd "18..." looks for "58"; indexOf returns -1 when the mode is absent.
     */
    private fun findCmdIndexInLine(cmd: String, line: String): Int {
        val modeSub = cmd
            .replace("\\s", "")
            .substring(0, 2)

        // режим ответа = режим запроса + 0x40
        val mode = modeSub.toInt(16) + 0x40
        val modeHex = Integer.toHexString(mode)

        return line.indexOf(modeHex, 6, ignoreCase = true)
    }

    private fun mergeResponseMaps(map1: HashMap<Ecu, MutableList<String>>, map2: HashMap<Ecu, MutableList<String>>): HashMap<Ecu, MutableList<String>> {
        val mergedMap = HashMap<Ecu, MutableList<String>>()

        // Объединяем ключи из обеих карт
        val allKeys = (map1.keys + map2.keys).toSet()

        for (ecu in allKeys) {
            // Создаем новый список для объединенных значений
            val mergedList = mutableListOf<String>()

            // Добавляем значения из первой карты, если они есть
            map1[ecu]?.let { mergedList.addAll(it) }

            // Добавляем значения из второй карты, если они есть
            map2[ecu]?.let { mergedList.addAll(it) }

            // Помещаем объединенный список в итоговую карту
            mergedMap[ecu] = mergedList
        }

        return mergedMap
    }

    private fun putNegativeEcuLine(
        ecu: Ecu,
        body: String,
        result: HashMap<Ecu, MutableList<String>>
    ) {
        val list = result[ecu]
        if (list == null) {
            result[ecu] = mutableListOf(body)
        } else {
            list.add(body)
        }
    }

    private fun putPositiveEcuLine(
        ecu: Ecu,
        line: String,
        positiveLineNumber: Int,
        responsesMap: HashMap<Ecu, MutableList<String>>,
        responseCmdIndexMap: HashMap<Ecu, Int>
    ) {
        // An empty map means no positive line has been accepted yet, so this line must carry the
        // mode at index 6 to 8; otherwise it is dropped, and the next positive line is tried again
        // as the first.
        if (responsesMap.isEmpty()) {
            val startIndex = this.findCmdIndexInLine(cmd, line)

            if (startIndex in 6..8) {
                responseCmdIndexMap[ecu] = startIndex
                val dataBody = mutableListOf<String>()
                // Keeps everything from the mode byte to the end, so "486B10580212" with the mode
                // at 6 stores "580212".
                val lineStartWithValidId = line.substring(startIndex, line.length)
                dataBody.add(lineStartWithValidId)
                responsesMap[ecu] = dataBody
            }
        } else {
            // Only one key is ever put into this map, so this is the ECU of the first accepted
            // line; later lines from any ECU are appended to it unsliced.
            val headerEcu = responsesMap.keys.toList()[0]
            val dataBody = responsesMap[headerEcu]
            val ecuStartIndex = responseCmdIndexMap[headerEcu]

            if (ecuStartIndex != null && ecuStartIndex >= 6 && dataBody != null) {
                dataBody.add(line)
            }
        }


    }

    override fun parse(rawData: String): ResponseBody {
        val rawDataLines: List<String> = rawData.split("\r\n", "\r", "\n")

        if (rawDataLines.isEmpty()) return ResponseBody(hashMapOf(), protocol)

        val positiveResponsesMap = hashMapOf<Ecu, MutableList<String>>()
        val headerHelperMap = hashMapOf<Ecu, Int>()
        val negativeResponsesMap = hashMapOf<Ecu, MutableList<String>>()
        var positiveLineNumber = 0

        for (rawLine in rawDataLines) {
            val line = rawLine.replace("\r\n|\r|\n".toRegex(), "")

            if (line.isEmpty()) continue


            // проверка на текстовую ошибку
            if (TextErrorParser.containsTextError(line)) {
                val errorEcu = ErrorEcu()
                putNegativeEcuLine(errorEcu, line, negativeResponsesMap)
                continue
            }

            // A line shorter than ten characters cannot hold the header and the ECU ID at 4..6.
            if (line.length < 10) {
                continue
            }

            val id = line.substring(4, 6)

            if (NegativeResponseException().setCommand(cmd).isError(line)) {
                val ecu = Ecu(id)
                // Keeps the six characters after the header as the negative body.
                val body = line.substring(6, 12)
                putNegativeEcuLine(ecu, body, negativeResponsesMap)
            } else {
                val ecu = Ecu(id)
                this.putPositiveEcuLine(ecu, line, positiveLineNumber, positiveResponsesMap, headerHelperMap)
                positiveLineNumber++
            }
        }

        // The positive map goes first, so within each ECU's list positive entries come before
        // negative ones.
        val mergedMap = mergeResponseMaps(positiveResponsesMap, negativeResponsesMap)

        return ResponseBody(mergedMap, protocol)
    }

}
