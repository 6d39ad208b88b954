/*
 * Expands a UDS trouble code status byte into eight string resource IDs, from bit 0 up to bit 7.
 * For each bit, the entry is taken from either the cleared list or the set list at that bit's
 * index.
 */
package com.obmeren.obd.obdcommands.v2.model.dtc.parser.statuses

import com.obmeren.obd.obdcommands.R

class DtcUdsStatusByteParser : DtcStatusByteParser {

    override fun getProtocolType(): DtcStatusByteProtocolType {
        return DtcStatusByteProtocolType.UDS
    }

    // Each of the 8 status bits maps to the description for its cleared or set state
    override fun parse(statusByte: Int): List<Int> {
        val result = mutableListOf<Int>()
        for (i in 0 .. 7) {
            // Bit i is moved to the lowest position and masked. For example, 0x80 yields seven
            // zeros and then a 1 for bit 7.
            val value = ((statusByte shr i) and 0x01)
            if (value == 0) {
                result.add(statusesBit0[i])
            } else {
                result.add(statusesBit1[i])
            }
        }
        return result
    }

    /**
     * Texts for each bit in its cleared state. Fewer than eight entries would make parse fail.
     */
    val statusesBit0 = listOf(
        R.string.uds_dtc_status_0_0,
        R.string.uds_dtc_status_1_0,
        R.string.uds_dtc_status_2_0,
        R.string.uds_dtc_status_3_0,
        R.string.uds_dtc_status_4_0,
        R.string.uds_dtc_status_5_0,
        R.string.uds_dtc_status_6_0,
        R.string.uds_dtc_status_7_0

    )

    /**
     * Texts for each bit in its set state, in the same order.
     */
    val statusesBit1 = listOf(
        R.string.uds_dtc_status_0_1,
        R.string.uds_dtc_status_1_1,
        R.string.uds_dtc_status_2_1,
        R.string.uds_dtc_status_3_1,
        R.string.uds_dtc_status_4_1,
        R.string.uds_dtc_status_5_1,
        R.string.uds_dtc_status_6_1,
        R.string.uds_dtc_status_7_1

    )
}
