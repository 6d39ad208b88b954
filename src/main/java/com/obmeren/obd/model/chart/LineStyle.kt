/*
 * Holds the settings for one plotted line: label, color, width, and whether values and circles are
 * drawn. lineStyle builds a LineStyle from a configuration block over a Builder whose defaults are
 * a white line of width 2.
 */
package com.obmeren.obd.model.chart

import android.graphics.Color

class LineStyle(
    val label: String?,
    val color: Int,
    val lineWidth: Float,
    val isDrawValues: Boolean,
    val isDrawCircles: Boolean
) {
    constructor(builder: Builder) : this(builder.label, builder.color, builder.lineWidth, builder.isDrawValues, builder.isDrawCircles)

    class Builder {
            // The label, null included, is passed straight to LineDataSet.
            var label: String? = null
            var color: Int = COLOR
            var lineWidth: Float = LINE_WIDTH
            var isDrawValues = false
            var isDrawCircles = false

        fun build(): LineStyle = LineStyle(this)
    }

    companion object {
        const val COLOR = Color.WHITE
        const val LINE_WIDTH = 2f

        fun lineStyle(block: Builder.() -> Unit): LineStyle {
            val builder = Builder()
            builder.apply(block)
            return builder.build()
        }
    }
}
