/*
 * Drives the screen for a single trip log. Events arrive through obtainEvent and go to the reduce
 * overload that matches the current view state. A load starts a coroutine that reads the trip and
 * a window of trips from DBExpressions. One LiveData holds the result as Loading, Display or
 * Error. It starts as Loading, so nothing is read until an EnterScreen event arrives.
 */
package com.obmeren.obd.ui.viewmodel.triplogs

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.obmeren.obd.App
import com.obmeren.obd.data.Settings
import com.obmeren.obd.data.database.DBExpressions
import com.obmeren.obd.model.statistic.model.JoinTripsModelWrapper
import com.obmeren.obd.model.trip.getDateEarlierOnDays
import com.obmeren.obd.model.trip.getDaysBetweenDate
import com.obmeren.obd.ui.model.triplogs.SingleTripLogEvent
import com.obmeren.obd.ui.model.triplogs.SingleTripLogViewState
import com.obmeren.obd.util.EventHandler
import com.obmeren.obd.util.format.dateResetTimeToMax
import com.obmeren.obd.util.format.dateResetTimeToMin
import com.obmeren.obd.util.format.formatMillisecondDateToDefaultDate
import com.obmeren.obd.util.format.reformatDateTimeToMilliseconds

import kotlinx.coroutines.launch

class SingleTripLogViewModel(application: Application) :
    AndroidViewModel(application), EventHandler<SingleTripLogEvent> {

    /**
     * Starting as Loading sends the first EnterScreen to the Loading reducer; the public property
     * exposes the same data read-only.
     */
    private val _viewStateLiveData = MutableLiveData<SingleTripLogViewState>(SingleTripLogViewState.Loading)
    val viewStateLiveData: LiveData<SingleTripLogViewState> = _viewStateLiveData

    /**
     * The trip's start is reset to the day's minimum time and its end to the day's maximum. Both
     * bounds then go through getDateEarlierOnDays with the same count from getDaysBetweenDate, so
     * a count of 2 moves each bound by 2 and the window stays as long as the trip. A null query
     * result returns null, so Display carries no comparison model.
     */
    private fun loadEarlyData(
        dbExpressions: DBExpressions,
        dateFrom: Long,
        dateTo: Long
    ): JoinTripsModelWrapper? {
        val context = App.getInstance() as Context
        val settings = Settings.getInstance(context)

        val daysBetweenDates = getDaysBetweenDate(dateFrom, dateTo)
        val dateEarly = getDateEarlierOnDays(dateResetTimeToMin(dateFrom), daysBetweenDates)
        val dateRecent = getDateEarlierOnDays(dateResetTimeToMax(dateTo), daysBetweenDates)

        // Trips are filtered by the active auto profile in Settings, with both bounds formatted as
        // default date strings.
        val mLoadTripsList = dbExpressions.getTripsListBetweenDates(
            settings.activeAutoProfile,
            formatMillisecondDateToDefaultDate(dateEarly),
            formatMillisecondDateToDefaultDate(dateRecent)
        )

        return if (mLoadTripsList == null) {
            null
        } else JoinTripsModelWrapper(mLoadTripsList)
    }

    private fun loadItem(
        id: String?
    ) {
        // Null and empty ids both end in Error; the Loading reducer already catches null, so here
        // empty is the new case.
        if (!id.isNullOrEmpty()) {
            // viewModelScope runs on the main dispatcher, so setting LiveData.value inside the
            // coroutine is allowed.
            viewModelScope.launch {
                val dbExpressions = DBExpressions(getApplication<Application>().applicationContext)

                val tripModel = dbExpressions.getTrip(id)

                // The error text embeds the toString of whatever state is current when the lookup
                // fails.
                if (tripModel == null) {
                    updateViewState(
                        SingleTripLogViewState.Error("Error! (${viewStateLiveData.value}, loadItem) " +
                                "Message: not found data by ID = $id.")
                    )
                } else {
                    val dateFrom = reformatDateTimeToMilliseconds(tripModel.dateFrom)
                    val dateTo = reformatDateTimeToMilliseconds(tripModel.dateTo)

                    val model = loadEarlyData(dbExpressions, dateFrom, dateTo)

                    updateViewState(SingleTripLogViewState.Display(
                        tripModel, model
                    ))
                }
            }
        } else {
            updateViewState(
                SingleTripLogViewState.Error("Error! (${viewStateLiveData.value}, loadItem)" +
                        " Message: Id is NullOrEmpty.")
            )
        }
    }

    /**
     * While a trip is shown, EnterScreen reloads only for a different id; the same id and all
     * other events leave the state unchanged.
     */
    private fun reduce(
        event: SingleTripLogEvent,
        currentState: SingleTripLogViewState.Display
    ) {
        when (event) {
            is SingleTripLogEvent.EnterScreen -> {
                reloadItem(event.idLog, currentState)
            }
            else -> {}
        }
    }

    private fun reduce(
        event: SingleTripLogEvent,
        currentState: SingleTripLogViewState.Loading
    ) {
        when (event) {
            is SingleTripLogEvent.EnterScreen -> {
                // A null id becomes an Error, and that state is final because obtainEvent ignores
                // every event while in it.
                if (event.idLog == null) {
                    updateViewState(
                        SingleTripLogViewState.Error("Error! (SingleTripLogEvent.EnterScreen, SingleTripLogViewState.Loading) " +
                                "Message: idLog == null.")
                    )
                } else {
                    loadItem(event.idLog)
                }
            }
            else -> {}
        }
    }


    private fun reloadItem(idLog: String?, currentState: SingleTripLogViewState.Display) {
        if (currentState.tripModel.id != idLog) {
            loadItem(idLog)
        }
    }

    private fun updateViewState(state: SingleTripLogViewState) {
        _viewStateLiveData.value = state
    }

    override fun obtainEvent(event: SingleTripLogEvent) {
        // Branching on the state's subtype lets the smart cast pick the matching reduce overload.
        when (val currentState = _viewStateLiveData.value) {
            is SingleTripLogViewState.Loading -> reduce(event, currentState)
            is SingleTripLogViewState.Display -> reduce(event, currentState)
            is SingleTripLogViewState.Error -> {}
            null -> TODO()
        }
    }
}
