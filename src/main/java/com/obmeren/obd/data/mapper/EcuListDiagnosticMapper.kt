/*
 * Reduces one DTC command response to a single summary item holding the command's name, its id,
 * the total DTC count over all ECUs and one combined indicator status. The item starts at zero
 * DTCs with POSITIVE status. Each non-error ECU that has a result adds its dtcList size to a
 * running counter, and its getStatus is merged with the running status through getHigherPriority.
 * The item is rebuilt at each step rather than changed in place. A null, empty or lone-ErrorEcu
 * response returns the starting item unchanged.
 */
package com.obmeren.obd.data.mapper

import com.obmeren.obd.model.UiDtcCmdStatus
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException
import com.obmeren.obd.obdcommands.session.ErrorEcu
import com.obmeren.obd.obdcommands.v2.MetaData
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.DtcResult
import com.obmeren.obd.ui.model.dtc.EcuListDiagnosticItem

/**
 * @noinspection LowerLevelModuleDependency
 */
class EcuListDiagnosticMapper : DualMapper<CmdResponse<DtcResult, Error>?, MetaData, EcuListDiagnosticItem> {

    override fun map(cmdResponse: CmdResponse<DtcResult, Error>?, cmdMetadata: MetaData): EcuListDiagnosticItem {
        var ecuListDiagnosticItem = EcuListDiagnosticItem(
            ecuName = getString(cmdMetadata.cmdName),
            dtcNumber = 0,
            indicatorStatus = UiDtcCmdStatus.POSITIVE,
            diagnosticCmdId = cmdMetadata.id,
        )
        // Holds the running DTC total, because each rebuilt item takes its count from here.
        var counter = 0

        cmdResponse?.ecuList?.takeIf { it.isNotEmpty() && !(it.size == 1 && it[0] is ErrorEcu) }?.let { ecus ->
            for (ecu in ecus) {
                if (ecu is ErrorEcu) continue

                // The error check does not end this iteration. An ECU that has both an error and a
                // result is still counted by the getResult block below.
                val dtcError = cmdResponse.getError(ecu)
                // A negative response from an ECU adds no DTCs; the amount and status kept so far
                // from earlier ECUs stay.
                if (dtcError is DefaultError && dtcError.exception is NegativeResponseException) {
                    ecuListDiagnosticItem = EcuListDiagnosticItem(
                        ecuName = getString(cmdMetadata.cmdName),
                        dtcNumber = counter,
                        indicatorStatus = ecuListDiagnosticItem.indicatorStatus,
                        diagnosticCmdId = cmdMetadata.id,
                    )
                }
                cmdResponse.getResult(ecu)?.let { dtcResponse ->
                    counter += dtcResponse.dtcList.size
                    // Example: the first ECU has 2 DTCs and the second has 3, so dtcNumber is 2
                    // after the first and 5 after the second. The status keeps whichever of the
                    // new and running statuses wins getHigherPriority.
                    ecuListDiagnosticItem = EcuListDiagnosticItem(
                        ecuName = getString(cmdMetadata.cmdName),
                        dtcNumber = counter,
                        indicatorStatus = getStatus(dtcResponse.dtcList).getHigherPriority(
                            ecuListDiagnosticItem.indicatorStatus,
                        ),
                        diagnosticCmdId = cmdMetadata.id,
                    )
                }
            }
        }
        return ecuListDiagnosticItem
    }

    /**
     * Returns the status with the lower weight, so lower weight means higher priority. On a tie
     * the argument wins, which keeps the running status. Example: a receiver of weight 2 against a
     * running status of weight 1 returns the running status.
     */
    private fun UiDtcCmdStatus.getHigherPriority(status: UiDtcCmdStatus) = if (weight >= status.weight) {
        status
    } else {
        this
    }
}
