/*
 * Drives a trip-log screen as a small state machine. The UI passes TripLogsEvent values to
 * obtainEvent, which picks a reducer by the current TripLogsViewState (Loading, Display or Error).
 * That reducer changes state, starts a database load, or emits a one-off side effect. A load reads
 * the active profile's trips between two dates, runs a second query for another window derived
 * from the same range, and publishes a Display state with trips sorted newest first. Screen state
 * lives only in the LiveData, while dialogs, sharing, navigation and back press go out through a
 * SharedFlow the UI collects.
 */
package com.obmeren.obd.ui.viewmodel.triplogs

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obmeren.obd.App
import com.obmeren.obd.data.Settings
import com.obmeren.obd.data.database.DBExpressions
import com.obmeren.obd.model.statistic.model.JoinTripsModelWrapper
import com.obmeren.obd.model.trip.getDateEarlierOnDays
import com.obmeren.obd.model.trip.getDateRange
import com.obmeren.obd.model.trip.getDaysBetweenDate
import com.obmeren.obd.model.trip.rangeLastWeek
import com.obmeren.obd.ui.model.triplogs.TripLogsEvent
import com.obmeren.obd.ui.model.triplogs.TripLogsSideEffectsEvent
import com.obmeren.obd.ui.model.triplogs.TripLogsViewState
import com.obmeren.obd.util.EventHandler
import com.obmeren.obd.util.format.dateResetTimeToMax
import com.obmeren.obd.util.format.dateResetTimeToMin
import com.obmeren.obd.util.format.formatMillisecondDateToDefaultDate
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Implements EventHandler, so obtainEvent is the screen's single entry point; every other method
 * is private except updateViewState.
 */
class TripLogsHostViewModel(application: Application) :
    AndroidViewModel(application),
    EventHandler<TripLogsEvent> {

    /**
     * Created on first access. With default MutableSharedFlow settings there is no replay or
     * buffer, so a side effect emitted while nothing collects is dropped.
     */
    private val _sideEffectsFlow by lazy { MutableSharedFlow<TripLogsSideEffectsEvent>() }
    /**
     * Starts in Loading with last week's range stretched to whole days, so the first EnterScreen
     * event loads that range and value is set from the start.
     */
    private val _viewStateLiveData = MutableLiveData<TripLogsViewState>(
        TripLogsViewState.Loading(
            dateFrom = dateResetTimeToMin(rangeLastWeek.first.toLong()),
            dateTo = dateResetTimeToMax(rangeLastWeek.second.toLong())
        )
    )

    val viewStateLiveData: LiveData<TripLogsViewState> = _viewStateLiveData
    val sideEffectsFlow: MutableSharedFlow<TripLogsSideEffectsEvent> = _sideEffectsFlow

    /**
     * Queries a second window: the day count of the requested range is computed once, and both
     * ends, normalised to start and end of day, go through getDateEarlierOnDays with that same
     * count. It uses the caller's DBExpressions and the profile active at call time. It returns
     * null when the query returns null, otherwise the result wrapped in JoinTripsModelWrapper.
     */
    private fun loadEarlyData(
        dbExpressions: DBExpressions,
        dateFrom: Long,
        dateTo: Long,
    ): JoinTripsModelWrapper? {
        val daysBetweenDate = getDaysBetweenDate(dateFrom, dateTo)
        val earlyDateFrom = getDateEarlierOnDays(dateResetTimeToMin(dateFrom), daysBetweenDate)
        val earlyDateTo = getDateEarlierOnDays(dateResetTimeToMax(dateTo), daysBetweenDate)
        val joinTripsModel = dbExpressions.getTripsListBetweenDates(
            Settings.getInstance(App.getInstance()).activeAutoProfile,
            formatMillisecondDateToDefaultDate(earlyDateFrom),
            formatMillisecondDateToDefaultDate(earlyDateTo),
        )
        return if (joinTripsModel == null) {
            null
        } else {
            JoinTripsModelWrapper(joinTripsModel)
        }
    }

    /**
     * Queries trips between the start of dateFrom's day and the end of dateTo's day, runs the
     * second-window query, then always ends in a Display state with select mode off. Display keeps
     * the raw dateFrom and dateTo passed in, so the range comparison in reloadItems sees the
     * values callers supplied. Nothing here sets Loading; callers do that first when they need it.
     */
    private fun loadItems(dateFrom: Long, dateTo: Long) {
        viewModelScope.launch {
            val _dateFrom: String = formatMillisecondDateToDefaultDate(dateResetTimeToMin(dateFrom))
            val _dateTo: String = formatMillisecondDateToDefaultDate(dateResetTimeToMax(dateTo))

            val dbExpressions = DBExpressions(getApplication<Application>().applicationContext)
            val trips = dbExpressions.getTripsListBetweenDates(
                Settings.getInstance(App.getInstance()).activeAutoProfile,
                _dateFrom,
                _dateTo,
            )

            // Runs even when trips is null or empty, so Display can carry second-window data
            // alongside an empty list.
            val earlyData = loadEarlyData(dbExpressions, dateFrom, dateTo)

            // A null query result is treated like no trips: Display with an empty list, not Error.
            if (trips.isNullOrEmpty()) {
                updateViewState(
                    TripLogsViewState.Display(
                        dateFrom = dateFrom,
                        dateTo = dateTo,
                        data = emptyList(),
                        joinEarlyData = earlyData,
                        isSelectMode = false,
                    )
                )
            } else {
                // Newest trips first: descending by start date, then by end date
                val sorted = trips.sortedWith { first, second ->
                    compareValuesBy(second, first, { it.dateFrom }, { it.dateTo })
                }
                updateViewState(
                    TripLogsViewState.Display(
                        dateFrom = dateFrom,
                        dateTo = dateTo,
                        data = sorted,
                        joinEarlyData = earlyData,
                        isSelectMode = false,
                    )
                )
            }
        }
    }

    /**
     * Reducer while a load is pending: date changes update the Loading range and start another
     * load, and the log item, edit and remove clicks are ignored. Dialogs, about and share are
     * still forwarded as side effects.
     */
    private fun reduce(event: TripLogsEvent, currentState: TripLogsViewState.Loading) {
        when (event) {
            is TripLogsEvent.EnterScreen -> {
                // EnterScreen loads only here; the Display reducer ignores it, so a screen that is
                // already shown is not reloaded.
                loadItems(currentState.dateFrom, currentState.dateTo)
            }

            is TripLogsEvent.SelectDateFromMenu -> {
                // getDateRange maps the menu choice to a from/to pair. A null result ends in
                // Error, and the next event of any kind then resets the screen to last week.
                val dateRange = getDateRange(event.dataRange)
                if (dateRange == null) {
                    updateViewState(
                        TripLogsViewState.Error("Error! (TripLogsEvent.SelectDateFromMenu, TripLogsViewState.Loading) Message: Unknown error...")
                    )
                } else {
                    // The Loading range is updated before loading, so a later date event in this
                    // state combines with the new range, not the old one.
                    updateViewState(currentState.copy(dateFrom = dateRange.first, dateTo = dateRange.second))
                    loadItems(dateRange.first, dateRange.second)
                }
            }

            is TripLogsEvent.ClickDateFrom -> {
                // selectedDate marks which end of the range the picker edits; the other end comes from
                // the current state.
                sendSideEffect(
                    TripLogsSideEffectsEvent.ShowDatePickerDialog(
                        selectedDate = event.dateFrom,
                        dateFrom = event.dateFrom,
                        dateTo = currentState.dateTo
                    )
                )
            }

            is TripLogsEvent.ClickDateTo -> {
                sendSideEffect(
                    TripLogsSideEffectsEvent.ShowDatePickerDialog(
                        selectedDate = event.dateTo,
                        dateFrom = currentState.dateFrom,
                        dateTo = event.dateTo
                    )
                )
            }

            is TripLogsEvent.ClickImgAbout -> {
                sendSideEffect(TripLogsSideEffectsEvent.DisplayDialogAbout)
            }

            is TripLogsEvent.SelectNewDateFrom -> {
                // Example: in Loading(from=A, to=B), SelectNewDateFrom(C) leaves Loading(from=C,
                // to=B) and loads C..B.
                updateViewState(currentState.copy(dateFrom = event.date))
                loadItems(event.date, currentState.dateTo)
            }

            is TripLogsEvent.SelectNewDateTo -> {
                updateViewState(currentState.copy(dateTo = event.date))
                loadItems(currentState.dateFrom, event.date)
            }

            is TripLogsEvent.ClickShareScreenFromMenu -> {
                sendSideEffect(TripLogsSideEffectsEvent.ShareScreen(event.isHavePermission))
            }

            is TripLogsEvent.ClickEditeLogsFromMenu -> {}
            is TripLogsEvent.ClickLogItem -> {}
            is TripLogsEvent.ClickRemoveLogsFromMenu -> {}
            is TripLogsSideEffectsEvent.ShowDatePickerDialog -> {}
            is TripLogsSideEffectsEvent.DisplayDialogAbout -> {}
            is TripLogsSideEffectsEvent.ShareScreen -> {}
            is TripLogsSideEffectsEvent.ShowLogDetailsScreen -> {}
            is TripLogsSideEffectsEvent.BackPress -> {
                // BackPress arrives as an event that is also a side effect, and it is re-emitted
                // unchanged, so the screen can be left during a load.
                sendSideEffect(event)
            }
        }
    }

    /**
     * Reducer once trips are shown. It also handles select mode, removal and item clicks. Date
     * changes go through reloadItems, which reloads only when the range actually changes.
     */
    private fun reduce(event: TripLogsEvent, currentState: TripLogsViewState.Display) {
        when (event) {
            is TripLogsEvent.EnterScreen -> {}
            is TripLogsEvent.SelectDateFromMenu -> {
                val dateRange = getDateRange(event.dataRange)
                if (dateRange == null) {
                    updateViewState(
                        TripLogsViewState.Error("Error! (TripLogsEvent.SelectDateFromMenu, TripLogsViewState.Display) Message: Unknown error...")
                    )
                } else {
                    reloadItems(
                        dateFrom = dateRange.first,
                        dateTo = dateRange.second,
                        displayViewState = currentState
                    )
                }
            }

            is TripLogsEvent.ClickDateFrom -> {
                sendSideEffect(
                    TripLogsSideEffectsEvent.ShowDatePickerDialog(
                        selectedDate = event.dateFrom,
                        dateFrom = event.dateFrom,
                        dateTo = currentState.dateTo
                    )
                )
            }

            is TripLogsEvent.ClickDateTo -> {
                sendSideEffect(
                    TripLogsSideEffectsEvent.ShowDatePickerDialog(
                        selectedDate = event.dateTo,
                        dateFrom = currentState.dateFrom,
                        dateTo = event.dateTo
                    )
                )
            }

            is TripLogsEvent.ClickImgAbout -> {
                sendSideEffect(TripLogsSideEffectsEvent.DisplayDialogAbout)
            }

            is TripLogsEvent.SelectNewDateFrom -> {
                reloadItems(
                    dateFrom = event.date,
                    dateTo = currentState.dateTo,
                    displayViewState = currentState
                )
            }

            is TripLogsEvent.SelectNewDateTo -> {
                reloadItems(
                    dateFrom = currentState.dateFrom,
                    dateTo = event.date,
                    displayViewState = currentState
                )
            }

            is TripLogsEvent.ClickShareScreenFromMenu -> {
                sendSideEffect(TripLogsSideEffectsEvent.ShareScreen(event.isHavePermission))
            }

            is TripLogsEvent.ClickEditeLogsFromMenu -> {
                // Select mode is set to the value the event carries, not toggled, so repeated
                // clicks with the same value change nothing.
                updateViewState(currentState.copy(isSelectMode = event.isSelectMode))
            }

            is TripLogsEvent.ClickRemoveLogsFromMenu -> {
                removeItems(event.itemsToRemove, currentState)
            }

            is TripLogsEvent.ClickLogItem -> {
                // In select mode a tap produces nothing here; details open only when select mode
                // is off.
                if (!currentState.isSelectMode) {
                    sendSideEffect(TripLogsSideEffectsEvent.ShowLogDetailsScreen(event.logId))
                }
            }

            is TripLogsSideEffectsEvent.ShowDatePickerDialog -> {}

            is TripLogsSideEffectsEvent.DisplayDialogAbout -> {}
            is TripLogsSideEffectsEvent.ShareScreen -> {}
            is TripLogsSideEffectsEvent.ShowLogDetailsScreen -> {}
            is TripLogsSideEffectsEvent.BackPress -> {
                // The first back press in select mode only leaves it, keeping the list and range.
                // Only a back press with select mode off is forwarded to the UI.
                if (!currentState.isSelectMode) {
                    sendSideEffect(TripLogsSideEffectsEvent.BackPress)
                } else {
                    updateViewState(currentState.copy(isSelectMode = false))
                }
            }
        }
    }

    /**
     * Forced reload: switches to Loading with the given range, so events arriving meanwhile use
     * the Loading reducer. It reloads even when the range is unchanged, as it is after a removal.
     */
    private fun reloadItems(dateFrom: Long, dateTo: Long) {
        val _dateFrom = formatMillisecondDateToDefaultDate(dateResetTimeToMin(dateFrom))

        updateViewState(TripLogsViewState.Loading(dateFrom = dateFrom, dateTo = dateTo))
        loadItems(dateFrom, dateTo)
    }

    private fun reloadItems(
        dateFrom: Long,
        dateTo: Long,
        displayViewState: TripLogsViewState.Display
    ) {
        // Example: with Display showing A..B, an event for A..B does nothing, while A..C moves to
        // Loading(A, C) and loads.
        if (displayViewState.dateFrom != dateFrom || displayViewState.dateTo != dateTo) {
            reloadItems(dateFrom, dateTo)
        }
    }

    /**
     * Used when leaving Error; it recomputes the same last-week range the initial state uses.
     */
    private fun reloadScreenToDefault() {
        reloadItems(
            dateFrom = dateResetTimeToMin(rangeLastWeek.first.toLong()),
            dateTo = dateResetTimeToMax(rangeLastWeek.second.toLong())
        )
    }

    /**
     * Deletes trips one id at a time and sums the removeTrip results. A total of 0 for a non-empty
     * list becomes an Error; otherwise, including for an empty list, the range in currentState is
     * reloaded. Example: three ids returning 1, 0, 1 give 2, so the screen reloads, and the new
     * Display state turns select mode off.
     */
    private fun removeItems(itemsToRemove: List<String>, currentState: TripLogsViewState.Display) {
        viewModelScope.launch {
            // async is awaited at once in the same scope, so the result check below waits until
            // every removal has run.
            val result = async {
                val dbExpressions = DBExpressions(getApplication<Application>().applicationContext)
                var removeResult = 0

                itemsToRemove.forEach { id ->
                    val res = dbExpressions.removeTrip(id)
                    removeResult += res
                }

                removeResult
            }.await()

            if (result == 0 && itemsToRemove.isNotEmpty()) {
                // Reads the live state rather than currentState; its text goes into the error
                // message.
                val state = _viewStateLiveData.value
                updateViewState(
                    TripLogsViewState.Error(
                        errorMessage = "Error! ($state, removeItems) Message: Remove items error."
                    )
                )
            } else {
                reloadItems(dateFrom = currentState.dateFrom, dateTo = currentState.dateTo)
            }
        }
    }

    /**
     * emit is a suspending call, so each side effect gets its own coroutine, and reducers return
     * without waiting for a collector.
     */
    private fun sendSideEffect(sideEffect: TripLogsSideEffectsEvent) {
        viewModelScope.launch {
            _sideEffectsFlow.emit(sideEffect)
        }
    }

    // Do not touch! Only internal use!
    internal fun updateViewState(viewState: TripLogsViewState) {
        // LiveData.setValue must run on the main thread; callers here are the reducers and
        // coroutines in viewModelScope, whose default dispatcher is the main one.
        _viewStateLiveData.value = viewState
    }

    /**
     * Picks a reducer by the state current when the event arrives. In Error the event itself is
     * dropped and replaced by a reset to last week.
     */
    override fun obtainEvent(event: TripLogsEvent) {
        when (val state = _viewStateLiveData.value) {
            is TripLogsViewState.Loading -> reduce(event, state)
            is TripLogsViewState.Display -> reduce(event, state)
            is TripLogsViewState.Error -> reloadScreenToDefault()
            // The LiveData starts with a Loading value and updateViewState takes only non-null
            // states, so this class never reaches this branch.
            null -> throw NotImplementedError()
        }
    }
}
