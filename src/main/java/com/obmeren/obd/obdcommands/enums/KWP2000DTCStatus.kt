/*
 * Maps each bit of a KWP2000 trouble-code status byte to an enum constant that carries a string
 * resource for its description. getStatusByBitPosition finds a constant from a bit index, and the
 * companion reports which protocol these statuses belong to.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.model.TroubleStatus

enum class KWP2000DTCStatus(
    val bitPosition: Int,
    private val description: Int
) : TroubleStatus {

    pendingFaultPresent(0, R.string.pending_fault_present),
    pendingFaultState(1, R.string.pending_fault_state),
    testRunning(2, R.string.test_running),
    testInhibit(3, R.string.test_inhibit),
    testReadiness(4, R.string.test_readiness),
    DTCStorageState(5, R.string.dtc_storage_state),
    validatedFaultPresent(6, R.string.validated_fault_present),
    validatedFaultState(7, R.string.validated_fault_state),
    ;

    companion object {

        @JvmStatic
        val protocol: ObdProtocol
            get() = ObdProtocol.KWP2000

        /**
         * Scans the eight constants in declaration order, so an id outside 0..7 returns null
         * instead of throwing.
         */
        fun getStatusByBitPosition(id: Int): KWP2000DTCStatus? {
            for (status in values()) {
                if (status.bitPosition == id) {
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
