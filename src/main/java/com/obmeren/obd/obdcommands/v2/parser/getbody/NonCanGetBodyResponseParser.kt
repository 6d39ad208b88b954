/*
 * Parses a raw non-CAN adapter reply into per-ECU data strings, keeping each ECU's multi-line
 * response separate. A line naming a text error is filed under an ErrorEcu. A negative response
 * has its six-character body filed under the ECU named by characters 4..6, and any other line is
 * treated as positive for that ECU. For each ECU, the first positive line locates the response
 * mode, and later lines add their data after the six-character header. The positive and negative
 * maps are merged at the end, positives first.
 */
package com.obmeren.obd.obdcommands.v2.parser.getbody

import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException
import com.obmeren.obd.obdcommands.session.Ecu
import com.obmeren.obd.obdcommands.session.ErrorEcu
import com.obmeren.obd.obdcommands.v2.parser.error.TextErrorParser

class NonCanGetBodyResponseParser(
    val cmd: String,
    val protocol: ObdProtocol
) : GetBodyResponseParser {

    /**
     * Adds 0x40 to the request's first byte to get the response mode, so "01..." gives "41", then
     * searches the line for it from index 6; indexOf returns -1 when the mode is absent.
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

    /**
     * Builds a new map over the union of both key sets, where each list holds map1's entries
     * followed by map2's.
     */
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
        responsesMap: HashMap<Ecu, MutableList<String>>,
        responseCmdIndexMap: HashMap<Ecu, Int>
    ) {
        val dataBody = responsesMap[ecu]
        // The first line seen for an ECU must show the mode at index 6 to 8; if not, no list is
        // created, and that ECU's next line is treated as its first again.
        if (dataBody == null) {
            val startIndex = this.findCmdIndexInLine(cmd, line)
            if (startIndex in 6..8) {
                responseCmdIndexMap[ecu] = startIndex
                val listOfBody = mutableListOf<String>()
                // Takes from the mode up to two characters before the end, so with cmd "010C" the
                // line "486B10410C1A2BFF" stores "410C1A2B".
                val lineStartWithValidId = line.substring(startIndex, line.length - 2)
                listOfBody.add(lineStartWithValidId)
                responsesMap[ecu] = listOfBody
            }
        } else {
            val ecuStartIndex = responseCmdIndexMap[ecu]
            // Continuation lines are kept only for an ECU whose first line was accepted and
            // recorded here.
            if (ecuStartIndex != null && ecuStartIndex >= 6) {
                // Continuation lines drop the six-character header and the last two characters,
                // keeping only the data between them.
                val lineStartWithValidId = line.substring(6, line.length - 2)
                dataBody.add(lineStartWithValidId)
            }
        }
    }

    override fun parse(rawData: String): ResponseBody {
        val rawDataLines: List<String> = rawData.split("\r\n", "\r", "\n")

        if (rawDataLines.isEmpty()) return ResponseBody(hashMapOf(), protocol)

        val positiveResponsesMap = hashMapOf<Ecu, MutableList<String>>()
        val headerHelperMap = hashMapOf<Ecu, Int>()
        val negativeResponsesMap = hashMapOf<Ecu, MutableList<String>>()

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
                this.putPositiveEcuLine(ecu, line, positiveResponsesMap, headerHelperMap)
            }
        }

        val mergedMap = mergeResponseMaps(positiveResponsesMap, negativeResponsesMap)

        return ResponseBody(mergedMap, protocol)
    }

}
