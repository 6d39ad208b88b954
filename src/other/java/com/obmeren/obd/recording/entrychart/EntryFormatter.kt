/*
 * Turns recorded command values into chart items off the main thread. A caller pushes pairs of
 * selected command ids and value lists into the returned subject, and the results arrive on the
 * main thread through onSuccess. For each selected command, getEntriesData yields time labels and
 * entries. All labels are merged into one sorted set, and dateAlignmentWithSameInterval fills the
 * gaps in it. Each entry's x is then reset to its label's position in that set, so all commands
 * share one x axis. parsRecordingValuesToEntryViewItems then builds one chart item per command.
 */
package com.obmeren.obd.recording.entrychart

import android.content.Context
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.data.Entry
import com.obmeren.obd.R
import com.obmeren.obd.model.chart.AxisStyle
import com.obmeren.obd.model.chart.ChartStyle
import com.obmeren.obd.model.chart.LegendStyle
import com.obmeren.obd.model.chart.LineStyle
import com.obmeren.obd.model.chart.XAxisFormatter
import com.obmeren.obd.recording.getCommandNameWithUnitById
import com.obmeren.obd.recording.repository.RecordingCommandValuesModel
import com.obmeren.obd.recording.repository.RecordingValue
import com.obmeren.obd.util.format.formatTime
import com.obmeren.obd.util.format.formatTimeToLong
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import java.util.TreeSet
import kotlin.math.round

/**
 * The caller owns the returned Disposable and must dispose it. After an error reaches onError the
 * chain ends, so later pushes into the subject are not processed.
 */
fun formatRecordingValuesToEntryViewItemAsync(
    context: Context,
    onSuccess: (List<EntryViewItem>) -> Unit,
    onError: (Throwable) -> Unit
): Pair<Subject<Pair<List<String>, List<RecordingCommandValuesModel>>>, Disposable> {

    val formatRecordingValuesToEntryViewItemAsync =
        PublishSubject.create<Pair<List<String>, List<RecordingCommandValuesModel>>>()

    // The mapping runs on the computation scheduler, so the caller can push into the subject
    // without doing this work on its own thread.
    val subscribe = formatRecordingValuesToEntryViewItemAsync
        .subscribeOn(Schedulers.computation())
        .observeOn(Schedulers.computation())
        .map { (selectionRecordingCommandIds, recordingCommandValues) ->

            val list = mutableListOf<EntryViewItem>()
            // An empty selection or empty data gives an empty list rather than an error.
            if (selectionRecordingCommandIds.isEmpty() || recordingCommandValues.isEmpty()) {
                return@map list
            }

            // A TreeSet keeps the labels unique and ordered by their text, so equal times from
            // different commands collapse into one axis position.
            val dateSet = TreeSet<String>()
            val datasetEntryMap =
                HashMap<String/*recordingCommandId*/, Pair<List<String>, ArrayList<Entry>>>()
            recordingCommandValues.forEach { commandValues ->
                if (selectionRecordingCommandIds.contains(commandValues.idRecordingCommand)) {
                    val entryDateMutablePair =
                        getEntriesData(
                            commandValues.dataList
                        )
                    datasetEntryMap[commandValues.idRecordingCommand] = entryDateMutablePair
                    dateSet.addAll(entryDateMutablePair.first)
                }
            }

            // Missing time points are computed before they join the set, so they get their own x
            // positions too.
            val auxiliaryDate =
                dateAlignmentWithSameInterval(dateSet)

            dateSet.addAll(auxiliaryDate)

            var yMaxDataValuesString = ""

            datasetEntryMap.forEach { (selectionCommandId, datasetEntry) ->
                val (date, entries) = datasetEntry
                // For a single-value command, date holds three copies but entries holds one, so
                // the index check skips the extra labels.
                date.forEachIndexed { index, d ->
                    val indexOf = dateSet.indexOf(d)
                    if (indexOf >= 0 && index < entries.size) {
                        entries[index].x = indexOf.toFloat()
                        val yMaxDataValues = String.format("%.2f", entries[index].y)
                        if (yMaxDataValues.length > yMaxDataValuesString.length) {
                            yMaxDataValuesString = yMaxDataValues
                        }
                    }
                }

                list.addAll(
                    parsRecordingValuesToEntryViewItems(
                        context,
                        selectionCommandId,
                        entries,
                        dateSet
                    )
                )
            }

            list
        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            // Results and errors are both delivered on the main thread.
            onSuccess(it)
        }) {
            onError(it)
        }

    // The first element of the returned pair is the input: push (selectedIds, values) pairs into
    // it. The second element cancels the chain.
    return Pair(formatRecordingValuesToEntryViewItemAsync, subscribe)
}

fun formatRecordingValueToEntry(
    index: Int,
    recordingValue: RecordingValue
): Pair<String, Entry> {
    // x is the position in the source list for now. The async pipeline later replaces it with the
    // shared axis index.
    val entry = Entry(
        /*x = */index.toFloat(),
        /*y = */recordingValue.value
    )

    return Pair(formatTime(recordingValue.date), entry)
}

/**
 * List date of type String
 * List values of type entry
 */
fun getEntriesData(
    recordingValues: List<RecordingValue>
): Pair<List<String>, ArrayList<Entry>> {
    val date = ArrayList<String>(recordingValues.size)
    val values = ArrayList<Entry>(recordingValues.size)

    when (recordingValues.size) {
        // A single value is placed at x 1 and its label is added three times. Once merged into the
        // caller's TreeSet, those copies reduce to one label.
        1 -> {
            val pair =
                formatRecordingValueToEntry(
                    1,
                    recordingValues[0]
                )
            values.add(pair.second)
            date.add(0, pair.first)
            date.add(1, pair.first)
            date.add(2, pair.first)
        }

        else -> recordingValues.forEachIndexed { index, recordingValue ->
            val pair =
                formatRecordingValueToEntry(
                    index,
                    recordingValue
                )
            // At each step index equals the list size, so add(index, …) appends.
            date.add(index, pair.first)
            values.add(index, pair.second)
        }
    }

    return Pair(date, values)
}

/**
 * Returns a one-element list holding two lines. The first is a white line with circles for the
 * data. The second is a transparent line at the first y across every axis index, so the item's
 * data spans the full shared x range.
 */
fun parsRecordingValuesToEntryViewItems(
    appContext: Context,
    selectionCommandId: String,
    entries: ArrayList<Entry>,
    dateSet: TreeSet<String>
): List<EntryViewItem> {
    val items = mutableListOf<EntryViewItem>()

    // Empty entries give no auxiliary points.
    val auxiliaryEntries =
        if (entries.isNotEmpty()) addAuxiliaryEntries(dateSet.size, entries[0].y) else mutableListOf()

    val commandNameWithUnit = getCommandNameWithUnitById(appContext, selectionCommandId)
    val title = commandNameWithUnit?.name ?: appContext.getString(R.string.text_no_data)
    val resultUnit = commandNameWithUnit?.resultUnit ?: appContext.getString(R.string.text_no_data)

    // The label is always the no-data string. The unit goes into the data line's label instead.
    val label = appContext.getString(R.string.text_no_data)

    // The visible range is half the label count, rounded half to even. For example, 7 labels give
    // round(3.5) = 4 and 5 labels give round(2.5) = 2. The x axis formatter maps each index back
    // to its sorted label.
    items.add(
        EntryViewItem.EntryValue(
            title,
            label,
            listOf(
                Pair(
                    entries,
                    LineStyle.Builder()
                        .setLabel(resultUnit)
                        .setColor(ContextCompat.getColor(appContext, R.color.white))
                        .setDrawCircles(true)
                        .build()
                ),

                Pair(
                    auxiliaryEntries,
                    LineStyle.Builder()
                        .setColor(ContextCompat.getColor(appContext, R.color.transparent))
                        .setDrawCircles(false)
                        .build()
                )
            ),

            ChartStyle.Builder()
                .setVisibleXRangeMaximum(round(dateSet.size / 2f))
                .setScaleX(2f)
                .build(),

            LegendStyle.Builder()
                .setShow(true)
                .build(),

            AxisStyle.Builder()
                .setAxisFormat(XAxisFormatter(dateSet.toList()))
                .build(),

            AxisStyle.Builder()
                .setGranularity(.05f)
                .build()
        )
    )

    return items
}

/**
 * Added a number of auxiliary [Entry] with a defined coordinate and y with a predefined value
 */
fun addAuxiliaryEntries(size: Int, y: Float): List<Entry> =
    ArrayList<Entry>().apply {
        // x runs from 0 to size - 1, giving one point per axis label.
        for (x in 0 until size) {
            add(Entry(x.toFloat(), y))
        }
    }

/**
 * List with dates inserted if the current interval does not match the minimum
 */
fun dateAlignmentWithSameInterval(dateSet: TreeSet<String>): List<String> {
    // The first pass finds the smallest gap between neighbouring labels. The second pass fills
    // each larger gap with times spaced by that smallest gap.
    val dates = dateSet.toMutableList()
    // -1 means no gap has been found yet. With fewer than two labels it stays -1, and the second
    // pass adds nothing.
    var interval = -1

    dates.forEachIndexed { index, date ->
        if (index <= 0) {
            return@forEachIndexed
        }

        val currentDate = dates[index - 1].formatTimeToLong()
        val current = date.formatTimeToLong()
        val diff = current - currentDate

        if (interval == -1) {
            interval = diff.toInt()
        } else if (interval > diff) {
            interval = diff.toInt()
        }
    }

    val auxiliaryList = ArrayList<String>()

    dates.forEachIndexed { index, date ->
        if (index <= 0) {
            return@forEachIndexed
        }

        val currentDate = dates[index - 1].formatTimeToLong()
        val current = date.formatTimeToLong()
        val diff = current - currentDate

        if (diff > interval.toLong()) {
            // Example: with interval 60 and a gap of 200, 200 / 60 - 1 = 2 times are added, at
            // previous + 60 and previous + 120. Any remainder shorter than the interval is left
            // unfilled.
            val size = (diff / interval.toLong() - 1).toInt()
            repeat(size) {
                val timeLong = interval * (it + 1) + currentDate
                val formatTime = formatTime(timeLong)
                if (dates[index - 1] != formatTime) {
                    // Generated times that equal an existing later label are dropped when the
                    // caller adds this list to its TreeSet.
                    auxiliaryList.add(formatTime)
                }
            }
        }
    }

    return auxiliaryList
}
