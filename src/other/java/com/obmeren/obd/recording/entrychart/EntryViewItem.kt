/*
 * Describes one chart to draw: a title, a no-data message, series of chart entries each paired
 * with its line style, the chart style, and optional legend and axis styles.
 */
package com.obmeren.obd.recording.entrychart

import com.github.mikephil.charting.data.Entry
import com.obmeren.obd.model.chart.AxisStyle
import com.obmeren.obd.model.chart.ChartStyle
import com.obmeren.obd.model.chart.LegendStyle
import com.obmeren.obd.model.chart.LineStyle

sealed class EntryViewItem {
    data class EntryValue(
        val title: String,
        val noDataMessage: String,
        val entryList: List<Pair<List<Entry>, LineStyle>>,
        val chartStyle: ChartStyle,
        val legendStyle: LegendStyle ?= null,
        val xAxisStyle: AxisStyle ?= null,
        val yAxisStyle: AxisStyle ?= null) : EntryViewItem()
}
