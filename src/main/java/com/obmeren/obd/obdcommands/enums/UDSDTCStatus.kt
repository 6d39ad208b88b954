/*
 * Maps each bit of a UDS trouble-code status byte to a constant with a description resource, in
 * the same layout as the KWP2000 status enum. The companion exposes the UDS protocol and a lookup
 * by bit index.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.model.TroubleStatus

enum class UDSDTCStatus(
    val bitPosition: Int,
    private val description: Int
) : TroubleStatus {

    testFailed(0, R.string.test_failed),
    testFailedThisOperationCycle(1, R.string.test_failed_this_operation_cycle),
    pendingDTC(2, R.string.pending_dtc),
    confirmedDTC(3, R.string.confirmed_dtc),
    testNotCompletedSinceLastClear(4, R.string.test_not_completed_since_last_clear),
    testFailedSinceLastClear(5, R.string.test_failed_since_last_clear),
    testNotCompletedThisOperationCycle(6, R.string.test_not_completed_this_operation_cycle),
    warningIndicatorRequested(7, R.string.warning_indicator_requested);

    companion object {

        @JvmStatic
        val protocol: ObdProtocol
            get() = ObdProtocol.UDS

        /**
         * Scans values() and returns the first constant whose bitPosition matches, so a position
         * outside 0..7 yields null and the caller must handle that case.
         */
        fun getStatusByBitPosition(bitPosition: Int): UDSDTCStatus? {
            for (status in UDSDTCStatus.values()) {
                if (status.bitPosition == bitPosition) {
                    return status
                }
            }
            return null
        }
    }

    override fun getDescriptionRes(): Int {
        return description
    }
}
