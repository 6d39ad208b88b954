/*
 * Turns a recording's time range and command values into rows for the selected-params list,
 * building them on the computation scheduler. The date row comes first, then one params row for
 * each command whose name resolves, paired with its command id. A row is flagged selected when its
 * list position is among the given positions. The finished list reaches onSuccess on the main
 * thread, and an exception thrown while mapping reaches onError.
 */
package com.obmeren.obd.recording.selectedparams

import android.annotation.SuppressLint
import com.obmeren.obd.App
import com.obmeren.obd.recording.getCommandNameById
import com.obmeren.obd.recording.repository.RecordingCommandValuesModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

@SuppressLint("CheckResult")
fun formatRecordingCommandValuesModelToSelectedParamsViewItemAsync(
    callBackListener: SelectedParamsCallBackListener,
    selectedViewItemPosition: MutableList<Int>,
    date: Pair<Long, Long>,
    value: List<RecordingCommandValuesModel>,
    onSuccess: (MutableList<Pair<SelectedParamsViewItem, String>>) -> Unit,
    onError: (Throwable) -> Unit
): Disposable =
    Observable.just(Pair(date, value))
        .observeOn(Schedulers.computation())
        .map { (date, value) ->

            val commandList = mutableListOf<Pair<SelectedParamsViewItem, String>>()

            // The date row is paired with a fixed string, since it has no command id.
            val dateItem = Pair(SelectedParamsViewItem.DateItem(date.first, date.second), "nun")
            commandList.add(0, dateItem)


            value.forEachIndexed { index, recordingCommandValue ->
                // position 0 is taken by the date item
                val position = commandList.size
                // The lookup uses the application context, so no activity is needed on this
                // background thread.
                val context = App.getInstance().applicationContext
                val commandName = getCommandNameById(context, recordingCommandValue.idRecordingCommand)

                // With selected positions [1, 3] and three values where the second has no name,
                // the first row lands at position 1 and is selected, and the third lands at 2 and
                // is not.
                val isSelect = selectedViewItemPosition.any { selectedVal ->
                    selectedVal == position
                }

                val command = commandName?.let { name ->
                    Pair(
                        SelectedParamsViewItem.ParamsItem(
                            name,
                            isSelect,
                            callBackListener
                        ), recordingCommandValue.idRecordingCommand
                    )
                }
                // Selection is matched on the row's position in commandList, so a skipped command
                // leaves no gap in the positions checked after it.
                if (command != null)
                    commandList.add(command)
            }
            commandList
        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            onSuccess.invoke(it)
        }, {
            onError.invoke(it)
        }
        )
