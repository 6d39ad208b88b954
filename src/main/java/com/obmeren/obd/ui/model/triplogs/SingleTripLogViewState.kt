/*
 * Sealed view states: Loading carries no data, Display carries a trip, and Error carries a message
 * string.
 */
package com.obmeren.obd.ui.model.triplogs

import com.obmeren.obd.model.statistic.model.JoinTripsModelWrapper
import com.obmeren.obd.model.trip.TripModel

sealed class SingleTripLogViewState {
    data object Loading : SingleTripLogViewState()
    /**
     * Only tripModel is required here; joinEarlyData may be null.
     */
    data class Display(val tripModel: TripModel, val joinEarlyData: JoinTripsModelWrapper?) :
        SingleTripLogViewState()

    data class Error(val errorMessage: String) :
        SingleTripLogViewState()
}
