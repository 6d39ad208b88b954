/*
 * Holds a parsed reply: each ECU's list of response strings, together with the protocol used.
 */
package com.obmeren.obd.obdcommands.v2.parser.getbody

import com.obmeren.obd.obdcommands.enums.ObdProtocol
import com.obmeren.obd.obdcommands.session.Ecu

class ResponseBody(
    val result: HashMap<Ecu, MutableList<String>>,
    val protocol: ObdProtocol
) {
    override fun toString(): String = "ResponseBody(result=$result, protocol=$protocol)"
}
