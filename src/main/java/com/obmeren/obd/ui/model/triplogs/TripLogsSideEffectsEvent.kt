/*
 * Side-effect events subclass TripLogsEvent, so they travel through the same event type.
 */
package com.obmeren.obd.ui.model.triplogs

sealed class TripLogsSideEffectsEvent:TripLogsEvent() {
    data class ShowLogDetailsScreen(val logId: String) : TripLogsSideEffectsEvent()
    data object DisplayDialogAbout: TripLogsSideEffectsEvent()
    data class ShareScreen(val havePermission: Boolean): TripLogsSideEffectsEvent()
    /**
     * Carries both range bounds plus the date shown as selected.
     */
    data class ShowDatePickerDialog(val dateFrom: Long,val dateTo: Long, val selectedDate: Long) : TripLogsSideEffectsEvent()
    data object BackPress: TripLogsSideEffectsEvent()
}
