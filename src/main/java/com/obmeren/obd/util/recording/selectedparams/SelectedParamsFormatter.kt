/*
 * Builds the rows for the parameter selection list off the main thread. Row 0 is always a date
 * item for the recorded range. After it comes one params item per command whose name can be
 * resolved, each paired with its command id. Selection is decided from the row's index in that
 * list. The result or error is delivered on the main thread, and the returned Disposable lets the
 * caller cancel the work.
 */
package com.obmeren.obd.util.recording.selectedparams

import com.obmeren.obd.App
import com.obmeren.obd.util.recording.getCommandNameById
import com.obmeren.obd.util.recording.repository.RecordingCommandValuesModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * selectedViewItemPosition holds indexes into the final list, where index 0 is the date row.
 * onError receives anything thrown while the list is built, including by getCommandNameById.
 */
fun formatRecordingCommandValuesModelToSelectedParamsViewItemAsync(
    callBackListener: SelectedParamsCallBackListener,
    selectedViewItemPosition: List<Int>,
    date: Pair<Long, Long>,
    value: List<RecordingCommandValuesModel>,
    onSuccess: (result: List<Pair<SelectedParamsViewItem, String>>) -> Unit,
    onError: (error: Throwable) -> Unit
): Disposable {
    // just emits once. observeOn moves the mapping onto the computation scheduler, whatever thread
    // subscribes.
    return Observable.just(Pair(date, value))
        .observeOn(Schedulers.computation())
        .map { pair ->
            val resultDate = pair.first
            val recordingCommandValues = pair.second
            val result = mutableListOf<Pair<SelectedParamsViewItem, String>>()
            // The date row is paired with the fixed string "nun", not a command id.
            result.add(
                0,
                Pair(SelectedParamsViewItem.DateItem(resultDate.first, resultDate.second), "nun")
            )

            // Position 0 is the date item, so params positions start at 1
            recordingCommandValues.forEach { recordingCommandValuesModel ->
                val commandName = getCommandNameById(
                    App.getInstance().applicationContext,
                    recordingCommandValuesModel.idRecordingCommand
                )
                // Positions follow the rows already in the list, so selecting [1, 3] marks the
                // first and third rows shown. A command skipped for lacking a name takes no
                // position.
                val isSelect = result.size in selectedViewItemPosition
                // Example: with commands A, B and C, where B has no name, A takes index 1 and C
                // takes index 2, so selection [1, 2] marks both A and C.
                commandName?.let {
                    result.add(
                        Pair(
                            SelectedParamsViewItem.ParamsItem(
                                it,
                                isSelect,
                                callBackListener
                            ),
                            recordingCommandValuesModel.idRecordingCommand
                        )
                    )
                }
            }
            // With no commands, or none with a name, the list holds only the date row.
            result
        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            { result -> onSuccess(result) },
            { th -> onError(th) }
        )
}
