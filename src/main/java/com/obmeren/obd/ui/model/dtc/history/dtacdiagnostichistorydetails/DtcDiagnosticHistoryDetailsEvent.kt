/*
 * Sealed inputs for the DTC history details screen; a when over it must cover EnterScreen,
 * ItemClick and the effect subclasses.
 */
package com.obmeren.obd.ui.model.dtc.history.dtacdiagnostichistorydetails

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.obmeren.obd.data.database.room.features.dtc.history.DtcHistoryEcuDetailsContainer

sealed class DtcDiagnosticHistoryDetailsEvent {
    /**
     * The container is nullable, so handlers must also cover entry without details.
     */
    data class EnterScreen(
        val dtcDiagnosticDetailsContainer: DtcHistoryEcuDetailsContainer?,
        val viewLifecycleOwner: LifecycleOwner
    ) : DtcDiagnosticHistoryDetailsEvent()

    data class ItemClick(
        val key: String,
        val bundle: Bundle?
    ) : DtcDiagnosticHistoryDetailsEvent()
}
