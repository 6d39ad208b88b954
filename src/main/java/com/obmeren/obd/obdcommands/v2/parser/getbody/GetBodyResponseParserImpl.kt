/*
 * Cleans a raw reply and hands it to a body parser chosen by protocol and command. The listed
 * 11-bit CAN protocols and AUTO go to the three-character-header parser, unless the command starts
 * with "03A9". Other CAN protocols go to the eight-character-header parser, and non-CAN replies go
 * to one of two parsers depending on a leading "18" in the command.
 */
package com.obmeren.obd.obdcommands.v2.parser.getbody

import com.obmeren.obd.obdcommands.enums.ObdProtocol

class GetBodyResponseParserImpl(private val cmd: String, private val protocol: ObdProtocol) : GetBodyResponseParser {
    // remove search marks, dots, spaces and the echoed command
    private fun cleanRawData(res: String, cmd: String): String {
        // Every SEARCHING, dot and space is removed, then a case-insensitive echo of the
        // space-free command, then one leading line break, e.g. command "01 00" and reply
        // "0100\r41 00 BE" become "4100BE".
        return res
            .replace("SEARCHING".toRegex(), "")
            .replace("\\.".toRegex(), "")
            .replace(" ".toRegex(), "").let {
                // Remove command if it is included in response
                val cmdWithoutSpaces = cmd.replace("\\s".toRegex(), "")
                // Guards the substring below when the cleaned reply is shorter than the command.
                if (it.length >= cmdWithoutSpaces.length) {
                    val commandInResponse = it.substring(0, cmdWithoutSpaces.length)
                    if (commandInResponse.equals(cmdWithoutSpaces, true)) {
                        it.substring(cmdWithoutSpaces.length)
                    } else {
                        it
                    }
                } else {
                    it
                }
            }.let {
                // Remove new line from beginning
                if (it.isNotEmpty() && (it.startsWith("\r\n") || it.startsWith("\r") || it.startsWith("\n"))) {
                    it.replaceFirst("\r\n|\r|\n".toRegex(), "")
                } else {
                    it
                }
            }
    }

    override fun parse(rawData: String): ResponseBody {
        val cleanedRawData = cleanRawData(rawData, cmd)
        return if (protocol.isCanProtocol) {
            if (protocol == ObdProtocol.ISO_15765_4_CAN || protocol == ObdProtocol.ISO_15765_4_CAN_C || protocol == ObdProtocol.USER1_CAN || protocol == ObdProtocol.USER2_CAN || protocol == ObdProtocol.AUTO) {
                // CAN 11
                if (cmd.startsWith("03A9")) {
                    // it is a GMC DTC reading
                    GmcDtcGetBodyResponseParser(cmd = cmd, protocol = protocol).parse(cleanedRawData)
                } else {
                    Can11GetBodyResponseParser(cmd = cmd, protocol = protocol).parse(cleanedRawData)
                }
            } else {
                // CAN 29
                Can29GetBodyResponseParser(cmd = cmd, protocol = protocol).parse(cleanedRawData)
            }
        } else {
            // Like the "03A9" test, this checks cmd with its spaces intact, so a spaced form such
            // as "03 A9" does not match.
            if (cmd.startsWith("18")) {
                // it is a service for non-can
                NonCan18ServiceGetBodyResponseParser(cmd = cmd, protocol = protocol).parse(cleanedRawData)
            } else {
                NonCanGetBodyResponseParser(cmd, protocol).parse(cleanedRawData)
            }
        }
    }

}
