/*
 * Turns a KWP diagnostic trouble code status byte into eight string resource IDs, one per bit in
 * order from bit 0 to bit 7. Each ID comes from either the cleared-state list or the set-state
 * list, at the bit's own index.
 */
package com.obmeren.obd.obdcommands.v2.model.dtc.parser.statuses

import com.obmeren.obd.obdcommands.R

class DtcKwpStatusByteParser : DtcStatusByteParser {

    override fun getProtocolType(): DtcStatusByteProtocolType {
        return DtcStatusByteProtocolType.KWP
    }

    // Each of the 8 status bits maps to the description for its cleared or set state
    override fun parse(statusByte: Int): List<Int> {
        val result = mutableListOf<Int>()
        for (i in 0 .. 7) {
            // Shifts bit i down to position 0 and masks it. For example, 0x05 gives 1, 0, 1 and
            // then zeros. Bits above 7 are never read.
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
     * Index i holds the text for bit i when cleared. Both lists need eight entries or parse throws
     * IndexOutOfBoundsException.
     */
    val statusesBit0 = listOf(
        R.string.kwp_dtc_status_0_0,
        R.string.kwp_dtc_status_1_0,
        R.string.kwp_dtc_status_2_0,
        R.string.kwp_dtc_status_3_0,
        R.string.kwp_dtc_status_4_0,
        R.string.kwp_dtc_status_5_0,
        R.string.kwp_dtc_status_6_0,
        R.string.kwp_dtc_status_7_0

    )

    /**
     * Set-state counterpart, indexed the same way as statusesBit0.
     */
    val statusesBit1 = listOf(
        R.string.kwp_dtc_status_0_1,
        R.string.kwp_dtc_status_1_1,
        R.string.kwp_dtc_status_2_1,
        R.string.kwp_dtc_status_3_1,
        R.string.kwp_dtc_status_4_1,
        R.string.kwp_dtc_status_5_1,
        R.string.kwp_dtc_status_6_1,
        R.string.kwp_dtc_status_7_1

    )
}
