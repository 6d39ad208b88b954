/*
 * Applies legend and axis styles to existing chart components and creates styled line data sets.
 * The style objects are used only during construction: the init block writes them onto the given
 * Legend, XAxis and YAxis, and the class keeps none of them as fields. lineChartStyle wraps the
 * three components in a Builder, runs the block to swap in custom styles, then builds, and the
 * build applies the styling. createLine can then be called once for each series.
 */
package com.obmeren.obd.model.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet

class LineChartStyleHelper(
    legend: Legend,
    legendStyle: LegendStyle,
    xAxis: XAxis,
    xAxisStyle: AxisStyle,
    yAxis: YAxis,
    yAxisStyle: AxisStyle
) {
    constructor(builder: Builder) : this(
        builder.legend,
        builder.legendStyle,
        builder.xAxis,
        builder.xAxisStyle,
        builder.yAxis,
        builder.yAxisStyle
    )

    class Builder(val xAxis: XAxis, val yAxis: YAxis, val legend: Legend) {
        var legendStyle = LegendStyle.Builder().build()
        var xAxisStyle = AxisStyle.Builder().build()
        // Styles left unset use each Builder's defaults, such as white text and granularity 1.
        var yAxisStyle = AxisStyle.Builder().build()

        fun build(): LineChartStyleHelper = LineChartStyleHelper(this)
    }

    init {
        addLegendStyle(legend, legendStyle)
        addAxisStyles(xAxis, xAxisStyle)
        addAxisStyles(yAxis, yAxisStyle)
    }


    private fun addAxisStyles(axis: AxisBase, axisStyle: AxisStyle) {
        // The label count and formatter are set only when they are non-null, so otherwise the axis
        // keeps its current values.
        axisStyle.labelCount?.let { axis.labelCount = it }
        axis.granularity = axisStyle.granularity
        axis.textSize = axisStyle.textSize
        axis.textColor = axisStyle.textColor
        axisStyle.axisFormat?.let { axis.valueFormatter = it }
    }

    private fun addLegendStyle(legend: Legend, legendStyle: LegendStyle) {
        legend.textColor = legendStyle.textColor
        legend.isWordWrapEnabled = legendStyle.isWordWrapEnabled
        legend.isEnabled = legendStyle.isShow
    }

    fun createLine(entries: List<Entry>, style: LineStyle? = null): LineDataSet {
        // A null style gives an unlabeled white line of width 2 with no values or circles.
        val lineStyle = style ?: LineStyle.Builder().build()
        val line = LineDataSet(entries, lineStyle.label)
        line.color = lineStyle.color
        line.setDrawValues(lineStyle.isDrawValues)
        line.setDrawCircles(lineStyle.isDrawCircles)
        line.lineWidth = lineStyle.lineWidth
        return line
    }

    companion object {
        fun lineChartStyle(
            xAxis: XAxis,
            yAxis: YAxis,
            legend: Legend,
            block: Builder.() -> Unit
        ): LineChartStyleHelper {
            val builder = Builder(xAxis, yAxis, legend)
            builder.apply(block)
            return builder.build()
        }
    }
}
