/*
 * Holds the details of one trouble code in the form it takes as JSON. All six values are non-null
 * Kotlin properties. A null string value in the input therefore makes construction fail, and a
 * loaded object always has every field set. The same six snake_case keys are used for both reading
 * and writing, so a written object reads back into an equal set of values.
 */
package com.obmeren.obd.data.database.room.features.dtc.history

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson reads through the constructor parameters and writes through the getters, so both sides
 * use the snake_case keys. Renaming a key changes the JSON this class reads and writes.
 */
class DtcDetailsContainer(
    @param:JsonProperty("dtc_priority_level_name")
    @get:JsonProperty("dtc_priority_level_name")
    val dtcPriorityLevelName: String,
    @param:JsonProperty("dtc_title")
    @get:JsonProperty("dtc_title")
    val dtcTitle: String,
    @param:JsonProperty("dtc_status_byte")
    @get:JsonProperty("dtc_status_byte")
    val dtcStatusByte: Int,
    @param:JsonProperty("dtc_status_protocol_type")
    @get:JsonProperty("dtc_status_protocol_type")
    val dtcStatusProtocolType: String,
    @param:JsonProperty("hex_dtc_code")
    @get:JsonProperty("hex_dtc_code")
    val hexDtcCode: String,
    @param:JsonProperty("formatted2_byte_dtc_code")
    @get:JsonProperty("formatted2_byte_dtc_code")
    val formatted2ByteDtcCode: String
) {
    /**
     * Prints one field per line. The parent container's toString embeds this text for each entry.
     */
    override fun toString(): String {
        // Every line ends in a newline, the last one included. For example, a status byte of 8
        // prints as "dtcStatusByte - 8", in decimal.
        return "dtcPriorityLevelName - $dtcPriorityLevelName\n" +
                "dtcTitle - $dtcTitle\n" +
                "dtcStatusByte - $dtcStatusByte\n" +
                "dtcStatusProtocolType - $dtcStatusProtocolType\n" +
                "hexDtcCode - $hexDtcCode\n" +
                "formatted2ByteDtcCode - $formatted2ByteDtcCode\n"
    }
}
