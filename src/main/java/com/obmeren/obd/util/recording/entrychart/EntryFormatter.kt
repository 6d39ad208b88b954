/*
 * Turns recorded command values into chart items. A caller pushes selected command ids with their
 * recordings into the subject from formatRecordingValuesToEntryViewItemAsync. Each selected
 * recording becomes labels and entries through getEntriesData, and all labels merge into one
 * sorted date set that dateAlignmentWithSameInterval fills with gap dates. Each entry's x then
 * moves to its label's position in that set, and parsRecordingValuesToEntryViewItems wraps each
 * series, with a transparent full-width line, into a styled EntryViewItem.
 */
package com.obmeren.obd.util.recording.entrychart

import android.content.Context
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.data.Entry
import com.obmeren.obd.R
import com.obmeren.obd.model.chart.AxisStyle
import com.obmeren.obd.model.chart.ChartStyle
import com.obmeren.obd.model.chart.LegendStyle
import com.obmeren.obd.model.chart.LineStyle
import com.obmeren.obd.model.chart.XAxisFormatter
import com.obmeren.obd.util.format.formatTime
import com.obmeren.obd.util.format.formatTimeToLong
import com.obmeren.obd.util.recording.getCommandNameWithUnitById
import com.obmeren.obd.util.recording.repository.RecordingCommandValuesModel
import com.obmeren.obd.util.recording.repository.RecordingValue
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import java.text.ParseException
import java.util.TreeSet
import kotlin.math.round

/**
 * The entry's x is the position in the list and its y the recorded value; the label is the
 * formatted date, paired so label and point stay together.
 */
fun formatRecordingValueToEntry(index: Int, recordingValue: RecordingValue): Pair<String, Entry> {
    val entry = Entry(index.toFloat(), recordingValue.value)
    return Pair(first = formatTime(recordingValue.date), second = entry)
}

/**
 * Labels and entries share positions; an empty list gives two empty lists.
 */
fun getEntriesData(recordingValues: List<RecordingValue>): Pair<List<String>, ArrayList<Entry>> {
    val formatterEntries = ArrayList<Entry>(recordingValues.size)
    val labels = ArrayList<String>(recordingValues.size)
    if (1 == recordingValues.size) {
        // A single value is spread over three labels so the chart has a visible width
        val (formatTime, entry) = formatRecordingValueToEntry(
            index = 1,
            recordingValue = recordingValues[0]
        )
        formatterEntries.add(element = entry)
        // The entry sits at x = 1, the middle of the three equal labels.
        labels.add(index = 0, element = formatTime)
        labels.add(index = 1, element = formatTime)
        labels.add(index = 2, element = formatTime)
    } else {
        recordingValues.forEachIndexed { index, it ->
            val (formatTime, entry) = formatRecordingValueToEntry(
                index = index, recordingValue = it
            )
            labels.add(index = index, element = formatTime)
            formatterEntries.add(index = index, element = entry)
        }
    }
    return Pair(first = labels, second = formatterEntries)
}

/**
 * Returns the subject that takes (command ids, recordings) pairs and the disposable that stops the
 * work; an empty id list or a null or empty recordings list makes onSuccess receive an empty list.
 */
fun formatRecordingValuesToEntryViewItemAsync(
    context: Context,
    onSuccess: (List<EntryViewItem>) -> Unit,
    onError: (Throwable) -> Unit
): Pair<Subject<Pair<List<String>, List<RecordingCommandValuesModel>?>>, Disposable> {
    val publishSubject = PublishSubject.create<Pair<List<String>, List<RecordingCommandValuesModel>?>>()
    // Each pair pushed into the returned subject is mapped on the computation scheduler and handed
    // to onSuccess on the main thread. A thrown exception, including a ParseException, goes to
    // onError and ends the subscription, so later pushes are ignored. The subject is subscribed
    // at once, so a pair pushed right after this returns is not lost.
    val disposable = publishSubject
        .observeOn(Schedulers.computation())
        .map { (commandIds, recordingCommandValuesList) ->
            val entryViewItems = ArrayList<EntryViewItem>()
            var verticalAxisMaxValue = ""
            if (!commandIds.isNullOrEmpty() && !recordingCommandValuesList.isNullOrEmpty()) {
                // Sorted and de-duplicated in string order, this set becomes the shared x-axis for
                // every selected command.
                val dateAxisValue = TreeSet<String>()
                // Keyed by command id, so a second recording with the same id replaces the first
                // one's entries while its labels stay in the date set.
                val pairHashMap = HashMap<String, Pair<List<String>, ArrayList<Entry>>>()
                recordingCommandValuesList.forEach { recording ->
                    if (commandIds.contains(recording.idRecordingCommand)) {
                        getEntriesData(recordingValues = recording.dataList)
                            .also { formattedRecordingValue ->
                                pairHashMap[recording.idRecordingCommand] = formattedRecordingValue
                                dateAxisValue.addAll(formattedRecordingValue.first)
                            }
                    }
                }
                // Gap dates are added before re-indexing so the x values below count them; a
                // ParseException from here goes to onError.
                dateAxisValue
                    .addAll(dateAlignmentWithSameInterval(dateSet = dateAxisValue))
                pairHashMap.forEach { (id, dateVertical) ->
                    val (dateAxis, vertical) = dateVertical
                    // Moves each entry's x to its label's position in the merged set, found by a
                    // linear scan. Example: command A has labels t1, t3 and B has t2; the set is
                    // t1, t2, t3, so A's second entry gets x = 2. For a single value the three
                    // equal labels count once, and only index 0 passes the size check, so that
                    // entry lands on its date's position.
                    dateAxis.forEachIndexed { indexRecorded, formatDate ->
                        dateAxisValue.indexOf(element = formatDate)
                            .also { newIndex ->
                                if (newIndex >= 0 && indexRecorded < vertical.size) {
                                    vertical[indexRecorded].x = newIndex.toFloat()
                                    val verticalAxisString = String.format("%.2f", vertical[indexRecorded].y)
                                    if (verticalAxisString.length > verticalAxisMaxValue.length) {
                                        verticalAxisMaxValue = verticalAxisString
                                    }
                                }
                            }
                    }
                    // One item per command, added in HashMap iteration order rather than input
                    // order.
                    entryViewItems
                        .addAll(
                            parsRecordingValuesToEntryViewItems(
                                appContext = context,
                                selectionCommandId = id,
                                entries = vertical,
                                dateSet = dateAxisValue
                            )
                        )
                }
            }
            entryViewItems
        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(onSuccess, onError)
    return Pair(publishSubject, disposable)
}

/**
 * Builds one EntryValue for a command: its real series plus a transparent series at the first
 * entry's height across every date, so the x range covers the whole date set.
 */
fun parsRecordingValuesToEntryViewItems(
    appContext: Context,
    selectionCommandId: String,
    entries: ArrayList<Entry>,
    dateSet: TreeSet<String>
): List<EntryViewItem> {
    val entryViewItems = mutableListOf<EntryViewItem>()
    // With no entries there is no first y, so the hidden line stays empty.
    val addEntries = if (entries.isNotEmpty()) {
        addAuxiliaryEntries(
            size = dateSet.size,
            y = entries[0].y
        )
    } else {
        arrayListOf()
    }
    val command = getCommandNameWithUnitById(
        context = appContext,
        selectionCommandId = selectionCommandId
    )
    // Falls back to the no-data text when no command is found for the id.
    val verticalAxisLabel = command?.name
        ?: appContext.getString(R.string.text_no_data)

    val unitableAxisLabel = appContext.getString(R.string.text_no_data)

    val lineStyle = LineStyle.lineStyle {
        label = command?.resultUnit ?: appContext.getString(R.string.text_no_data)
        color = ContextCompat.getColor(appContext, R.color.white)
        isDrawCircles = true
    }

    // Invisible line over all dates so the chart can be scrolled across the whole range
    val hidingLineStyleForScrolling = LineStyle.lineStyle {
        color = ContextCompat.getColor(appContext, R.color.transparent)
        isDrawCircles = false
    }

    val chartSeries = listOf(
        Pair(first = entries, second = lineStyle),
        Pair(first = addEntries, second = hidingLineStyleForScrolling)
    )

    val chartStyl = ChartStyle.chartStyle {
        // Half the date count, rounded with ties to even: 6 dates give 3, while 5 dates give 2.5,
        // which rounds to 2.
        visibleXRangeMaximum = round(dateSet.size / 2f)
        scaleX = 2.0f
    }

    val legendStyle = LegendStyle.legendStyle { isShow = true }

    // The formatter gets the dates in the same sorted order that was used to assign the x indices.
    val horizontalAxis = AxisStyle.axisStyle { axisFormat = XAxisFormatter(dateList = dateSet.toList()) }

    val verticalAxisStyle = AxisStyle.axisStyle { granularity = 0.05f }

    entryViewItems.add(
        element = EntryViewItem.EntryValue(
            title = verticalAxisLabel,
            noDataMessage = unitableAxisLabel,
            entryList = chartSeries,
            chartStyle = chartStyl,
            legendStyle = legendStyle,
            xAxisStyle = horizontalAxis,
            yAxisStyle = verticalAxisStyle
        )
    )
    return entryViewItems
}

/**
 * Creates size entries at x = 0 through size - 1, all at height y; size 0 gives an empty list.
 */
fun addAuxiliaryEntries(size: Int, y: Float): List<Entry> {
    val addEntries = ArrayList<Entry>()
    for (i in 0 until size) {
        addEntries.add(Entry(i.toFloat(), y))
    }
    return addEntries
}

/**
 * Returns the dates missing between neighbouring dates when they are spaced
 * by the smallest interval found in the set.
 */
@Throws(ParseException::class)
fun dateAlignmentWithSameInterval(dateSet: TreeSet<String>): List<String> {
    // -1 marks that no gap has been measured yet; with fewer than two dates it stays -1, the
    // second loop adds nothing and the result is empty.
    var minInterval = -1
    val dateList = dateSet.toMutableList()
    for (i in dateList.indices) {
        if (i > 0) {
            var previous = formatTimeToLong(dateList[i - 1])
            var after = formatTimeToLong(dateList[i])
            var interval = after - previous

            if (minInterval == -1 || minInterval > interval) {
                minInterval = interval.toInt()
            }
        }
    }
    val arrayAddInterval = mutableListOf<String>()

    for (i in dateList.indices) {
        if (i > 0) {
            val previous = formatTimeToLong(dateList[i - 1])
            val after = formatTimeToLong(dateList[i])
            val interval = after - previous

            // Each gap wider than the smallest gets interval / minInterval - 1 dates, stepped by
            // minInterval from the left date. Example: parsed times 0, 60 and 240 give minInterval
            // 60, so the gap of 180 gets 2 dates, 120 and 180.
            if (interval > minInterval) {
                val count = ((interval / minInterval) - 1).toInt()
                for (b in 1..count) {
                    val newDate = minInterval * b + previous
                    val formatTime = formatTime(newDate)
                    // Skips a generated date whose text matches its left neighbour's.
                    if (dateList[i - 1] != formatTime) {
                        arrayAddInterval.add(formatTime)
                    }
                }
            }
        }
    }
    return arrayAddInterval
}
