/*
 * One-off effect events extend DtcMainEvent, so they share that type with user input.
 */
package com.obmeren.obd.ui.model.dtc.main

import android.os.Bundle

sealed class DtcMainSideEffectsEvent : DtcMainEvent() {

    data class StartScreen(val actionId: Int?, val bundle: Bundle? = null) : DtcMainSideEffectsEvent()

    /**
     * The message defaults to empty, so hiding the dialog needs only isShow.
     */
    data class DisplayDialog(
        val isShow: Boolean,
        val message: String = ""
    ) : DtcMainSideEffectsEvent()

    data class BackPress(val isSelectionMode: Boolean) : DtcMainSideEffectsEvent()
}
