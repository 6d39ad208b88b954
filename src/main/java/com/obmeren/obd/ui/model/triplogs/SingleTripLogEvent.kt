/*
 * Sealed set of events whose only case, EnterScreen, carries a log id that may be null.
 */
package com.obmeren.obd.ui.model.triplogs

sealed class SingleTripLogEvent {
    data class EnterScreen(val idLog: String?) : SingleTripLogEvent()
}
