/*
 * Sealed set of trip-log screen events, each carrying only the values it needs: dates as Long
 * values, a DateRange choice, a selection-mode flag, ids of logs to remove, or one log id.
 */
package com.obmeren.obd.ui.model.triplogs

import com.obmeren.obd.model.trip.DateRange

sealed class TripLogsEvent {
    data object EnterScreen : TripLogsEvent()
    data class ClickDateFrom(val dateFrom: Long) : TripLogsEvent()
    data class ClickDateTo(val dateTo: Long) : TripLogsEvent()
    data class SelectNewDateFrom(val date: Long) : TripLogsEvent()
    data class SelectNewDateTo(val date: Long) : TripLogsEvent()
    data class SelectDateFromMenu(val dataRange: DateRange) : TripLogsEvent()

    data class ClickEditeLogsFromMenu(val isSelectMode : Boolean) : TripLogsEvent()
    data class ClickRemoveLogsFromMenu(val itemsToRemove: List<String>) : TripLogsEvent()
    /**
     * Carries whether permission is held, which matches the havePermission field of the
     * ShareScreen side effect.
     */
    data class ClickShareScreenFromMenu(val isHavePermission: Boolean) : TripLogsEvent()

    data object ClickImgAbout : TripLogsEvent()
    data class ClickLogItem(val logId: String) : TripLogsEvent()
}
