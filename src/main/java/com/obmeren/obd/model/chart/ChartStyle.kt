/*
 * Holds chart-level settings as fixed values: the description, zoom, touch, scaling, highlighting,
 * drag deceleration, the right axis, the maximum visible X range and the X scale. A Builder holds
 * mutable defaults, and chartStyle applies a configuration block to a new Builder before copying
 * its fields into the constructor.
 */
package com.obmeren.obd.model.chart

import com.github.mikephil.charting.components.Description

class ChartStyle(
    val description: Description?,
    val isDoubleTapToZoomEnabled: Boolean,
    val axisRightIsEnabled: Boolean,
    val isTouchEnabled: Boolean,
    val isPinchZoom: Boolean,
    val isScaleYEnabled: Boolean,
    val isHighlightPerTapEnabled: Boolean,
    val isDragDecelerationEnabled: Boolean,
    val visibleXRangeMaximum: Float,
    val scaleX: Float
) {
    /**
     * Arguments are positional and many are Booleans, so reordering fields here or in the primary
     * constructor would swap settings without a compile error.
     */
    constructor(builder: Builder) : this(builder.description, builder.isDoubleTapToZoomEnabled,
        builder.axisRightIsEnabled, builder.isTouchEnabled, builder.isPinchZoom, builder.isScaleYEnabled,
        builder.isHighlightPerTapEnabled, builder.isDragDecelerationEnabled, builder.visibleXRangeMaximum,
        builder.scaleX)

    class Builder {
        var description: Description? = null
        var isDoubleTapToZoomEnabled: Boolean = false
        var axisRightIsEnabled: Boolean = false
        var isTouchEnabled: Boolean = true
        var isPinchZoom: Boolean = true
        var isScaleYEnabled = false
        var isHighlightPerTapEnabled: Boolean = false
        var isDragDecelerationEnabled = false
        var visibleXRangeMaximum: Float = VISIBLE_RANGE_MAX
        var scaleX: Float = 1f


        fun build(): ChartStyle = ChartStyle(this)
    }

    companion object {
        const val VISIBLE_RANGE_MAX = 10f

        fun chartStyle(block: Builder.() -> Unit): ChartStyle {
            val builder = Builder()
            builder.apply(block)
            return builder.build()
        }
    }
}
