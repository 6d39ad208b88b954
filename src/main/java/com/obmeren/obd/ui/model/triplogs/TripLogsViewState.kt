/*
 * The states the trip log screen can be in: loading a date range, showing that range's trips with
 * optional joined data and selection mode, or an error message.
 */
package com.obmeren.obd.ui.model.triplogs

import com.obmeren.obd.model.statistic.model.JoinTripsModelWrapper
import com.obmeren.obd.model.trip.TripModel

sealed class TripLogsViewState {

    data class Loading(
        val dateFrom: Long,
        val dateTo: Long
    ) : TripLogsViewState()

    data class Display(
        val dateFrom: Long,
        val dateTo: Long,
        val data: List<TripModel>,
        val joinEarlyData: JoinTripsModelWrapper?,
        val isSelectMode: Boolean = false,
    ) : TripLogsViewState()

    data class Error(
        val errorMessage: String
    ) : TripLogsViewState()
}
