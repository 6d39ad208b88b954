/*
 * Delegates to CanGetBodyResponseParser for eight-character headers, using only header characters
 * 6 and 7 as the ECU id, e.g. "10" from "18DAF110".
 */
package com.obmeren.obd.obdcommands.v2.parser.getbody

import com.obmeren.obd.obdcommands.enums.ObdProtocol

class Can29GetBodyResponseParser(val cmd: String, val protocol: ObdProtocol) : GetBodyResponseParser {
    override fun parse(rawData: String): ResponseBody {
        val parser = CanGetBodyResponseParser(
            cmd = cmd,
            protocol = protocol,
            ecuHeaderLength = 8,
            ecuIdEndIndex = 8,
            ecuIdStartIndex = 6
        )
        return parser.parse(rawData)
    }
}
