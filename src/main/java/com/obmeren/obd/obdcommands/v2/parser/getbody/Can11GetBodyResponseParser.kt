/*
 * Parses replies with three-character headers by delegating to CanGetBodyResponseParser, whose ECU
 * id is then the whole header, such as "7E8".
 */
package com.obmeren.obd.obdcommands.v2.parser.getbody

import com.obmeren.obd.obdcommands.enums.ObdProtocol

class Can11GetBodyResponseParser(val cmd: String, val protocol: ObdProtocol) : GetBodyResponseParser {
    override fun parse(rawData: String): ResponseBody {
        val parser = CanGetBodyResponseParser(
            cmd = cmd,
            protocol = protocol,
            ecuHeaderLength = 3,
            ecuIdEndIndex = 3,
            ecuIdStartIndex = 0
        )
        return parser.parse(rawData)
    }
}
