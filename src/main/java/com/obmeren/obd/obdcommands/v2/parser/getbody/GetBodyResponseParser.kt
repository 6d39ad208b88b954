/*
 * Turns raw reply text into a ResponseBody of lines grouped per ECU.
 */
package com.obmeren.obd.obdcommands.v2.parser.getbody

interface GetBodyResponseParser {
    fun parse(rawData: String): ResponseBody
}
