/*
 * Holds the text size, text color, value formatter, granularity and label count for one chart axis
 * as fixed values. A mutable Builder supplies the defaults from the companion constants, and
 * axisStyle runs a configuration block on a new Builder and then builds it.
 */
package com.obmeren.obd.model.chart

import android.graphics.Color
import com.github.mikephil.charting.formatter.ValueFormatter

class AxisStyle(
    val textSize: Float,
    val textColor: Int,
    val axisFormat: ValueFormatter?,
    val granularity: Float,
    val labelCount: Int?
) {
    constructor(builder: Builder) : this(builder.textSize, builder.textColor, builder.axisFormat, builder.granularity, builder.labelCount)

    class Builder {
        var textSize = TEXT_SIZE
        var textColor = TEXT_COLOR
        var axisFormat: ValueFormatter? = null
        var granularity = GRANULARITY
        // Null leaves the axis's own label count unchanged.
        var labelCount: Int? = null

        fun build(): AxisStyle = AxisStyle(this)
    }

    companion object {
        const val TEXT_SIZE = 10F
        const val TEXT_COLOR = Color.WHITE
        const val GRANULARITY = 1F

        fun axisStyle(block: Builder.() -> Unit): AxisStyle {
            val builder = Builder()
            builder.apply(block)
            return builder.build()
        }
    }
}
