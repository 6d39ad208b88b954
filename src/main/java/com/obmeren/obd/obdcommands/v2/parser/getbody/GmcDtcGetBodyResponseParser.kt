/*
 * Parses a raw multi-line adapter reply into per-ECU strings for a ResponseBody. A line naming a
 * text error is filed under an ErrorEcu. Any other line is read by fixed positions: the first
 * three characters name the ECU and the next two give the service ID, where "81" marks a positive
 * entry and "03" a negative one. Positive and negative maps are filled separately, then merged so
 * that each ECU lists its positives before its negatives.
 */
package com.obmeren.obd.obdcommands.v2.parser.getbody

import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.session.Ecu
import com.obmeren.obd.obdcommands.session.ErrorEcu
import com.obmeren.obd.obdcommands.v2.parser.error.TextErrorParser

class GmcDtcGetBodyResponseParser(
    val cmd: String,
    val protocol: ObdProtocol
) : GetBodyResponseParser {

    /**
     * Builds a new map over the union of both key sets, where each list holds map1's entries
     * followed by map2's; the input lists are not modified.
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

    /**
     * Appends to the ECU's list, creating a one-element list on first use, so an ECU's negatives
     * keep their arrival order.
     */
    private fun putNegativeEcuLine(
        ecu: Ecu,
        line: String,
        responsesMap: HashMap<Ecu, MutableList<String>>,
    ) {
        val dataBody: MutableList<String>? = responsesMap[ecu]
        if (dataBody == null) {
            responsesMap[ecu] = mutableListOf(line)
        } else {
            dataBody.add(line)
        }
    }

    private fun putPositiveEcuLine(
        ecu: Ecu,
        line: String,
        responsesMap: HashMap<Ecu, MutableList<String>>,
    ) {
        val dataBody = if (responsesMap[ecu] == null) {
            mutableListOf()
        } else {
            responsesMap[ecu]
        }!!

        // Keeps the eight characters after the ID and service ID, so "7E88112345678" stores
        // "12345678"; anything after index 13 is dropped.
        val lineStartWithValidId = line.substring(5, 13)
        dataBody.add(lineStartWithValidId)
        responsesMap[ecu] = dataBody
    }


    override fun parse(rawData: String): ResponseBody {
        val rawDataLines: List<String> = rawData.split("\r\n", "\r", "\n")
        if (rawDataLines.isEmpty()) return ResponseBody(hashMapOf(), protocol)

        val positiveResponsesMap = hashMapOf<Ecu, MutableList<String>>()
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

            // Thirteen characters is the shortest length that holds both the positive slice 5..13
            // and the negative code at 9..11.
            if (line.length < 13) {
                continue
            }

            val id = line.substring(0, 3)
            val serviceId = line.substring(3, 5)

            if (serviceId == "03") {
                val code = line.substring(9,11)
                // Rebuilds a negative-response form from the two characters at 9..11, so code "31"
                // gives "7F0331".
                val negative = "7F03" + code
                putNegativeEcuLine(Ecu(id), negative, negativeResponsesMap)
            } else if (line.substring(3, 5) == "81"){
                val ecu = Ecu(id)
                putPositiveEcuLine(ecu, line, positiveResponsesMap)
            }
        }

        val finalMap = this.mergeResponseMaps(positiveResponsesMap, negativeResponsesMap)
        return ResponseBody(finalMap, protocol)
    }

}
