/*
 * Protocol kinds a status byte parser reports through getProtocolType.
 */
package com.obmeren.obd.obdcommands.v2.model.dtc.parser.statuses

enum class DtcStatusByteProtocolType {

    OBD2, UDS, KWP, GMC
}
