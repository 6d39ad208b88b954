/*
 * Sealed UI states for the DTC history details screen: Loading holds a nullable list of
 * DtcHistoryWithEcuDetails, while Display holds EcuDtcListItem rows, its own isLoading flag and
 * the lifecycle owner.
 */
package com.obmeren.obd.ui.model.dtc.history.dtacdiagnostichistorydetails

import androidx.lifecycle.LifecycleOwner
import com.obmeren.obd.data.database.room.features.dtc.history.DtcHistoryWithEcuDetails
import com.obmeren.obd.ui.model.dtc.EcuDtcListItem
import com.obmeren.obd.util.ads.NativeTemplatesAdsType

sealed class DtcDiagnosticHistoryDetailsViewState {
    data class Loading(
        val dtcDiagnosticsDetails: List<DtcHistoryWithEcuDetails>?,
    ) : DtcDiagnosticHistoryDetailsViewState()

    /**
     * nativeTemplatesAdsType is nullable, so a Display state can be built with no ad template
     * type.
     */
    data class Display(
        val isLoading: Boolean,
        val items: List<EcuDtcListItem>,
        val viewLifecycleOwner: LifecycleOwner,
        val nativeTemplatesAdsType: NativeTemplatesAdsType?
    ) : DtcDiagnosticHistoryDetailsViewState()
}
