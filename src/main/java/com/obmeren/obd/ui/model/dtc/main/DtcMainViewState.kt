/*
 * Describes the DTC main screen as either Loading or Display, which carries items, selection mode,
 * optional templates and the lifecycle owner.
 */
package com.obmeren.obd.ui.model.dtc.main

import androidx.lifecycle.LifecycleOwner
import com.obmeren.obd.data.database.room.features.dtc.template.EcuListDiagnosticTemplateContainer

sealed class DtcMainViewState {
    /**
     * A plain class with no equals override, so two instances are never equal.
     */
    class Loading : DtcMainViewState()


    data class Display(
        val isSelectionMode: Boolean,
        val isLoading: Boolean,
        val items: List<DtcMainItem>,
        val dtcTemplates: List<EcuListDiagnosticTemplateContainer>?,
        val viewLifecycleOwner: LifecycleOwner
    ) : DtcMainViewState()


}
