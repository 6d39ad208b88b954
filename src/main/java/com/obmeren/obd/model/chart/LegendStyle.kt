/*
 * Holds the legend text color, word-wrap flag and visibility flag, taking its defaults from the
 * companion constants. legendStyle configures and builds a LegendStyle in one call.
 */
package com.obmeren.obd.model.chart

import android.graphics.Color

class LegendStyle(
    val textColor: Int,
    val isWordWrapEnabled: Boolean,
    val isShow: Boolean
) {
    constructor(builder: Builder) : this(builder.textColor, builder.isWordWrapEnabled, builder.isShow)

    class Builder {
        var textColor = TEXT_COLOR
        var isWordWrapEnabled = IS_WORD_WRAP_ENABLED
        // This becomes the legend's enabled flag, so false hides the legend.
        var isShow = IS_SHOW

        fun build(): LegendStyle = LegendStyle(this)
    }

    companion object {
        const val TEXT_COLOR = Color.WHITE
        const val IS_WORD_WRAP_ENABLED = false
        const val IS_SHOW = true

        fun legendStyle(block: Builder.() -> Unit): LegendStyle {
            val builder = Builder()
            builder.apply(block)
            return builder.build()
        }
    }
}
