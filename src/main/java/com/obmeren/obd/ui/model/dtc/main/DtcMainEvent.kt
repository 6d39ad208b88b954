/*
 * Defines the inputs the DTC main screen's model can receive as a sealed hierarchy, so a `when`
 * over them can be exhaustive without an else branch.
 */
package com.obmeren.obd.ui.model.dtc.main

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner

sealed class DtcMainEvent {
    data class EnterScreen(
        val viewLifecycleOwner: LifecycleOwner
    ) : DtcMainEvent()

    /**
     * Holds raw positions only; nothing here checks their range, order or duplicates.
     */
    data class RemoveItems(
        val positionList: List<Int>
    ) : DtcMainEvent()

    data class ReloadTemplates(
        val viewLifecycleOwner: LifecycleOwner
    ) : DtcMainEvent()

    data class ItemClick(
        val key: String,
        val bundle: Bundle?
    ) : DtcMainEvent()

    data class ItemEditClick(val isSelectionMode: Boolean) : DtcMainEvent()
}
