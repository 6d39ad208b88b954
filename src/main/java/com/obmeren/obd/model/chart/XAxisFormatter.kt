/*
 * Labels each X value with the dateList entry at its truncated index, so 2.7 reads index 2.
 */
package com.obmeren.obd.model.chart

import com.github.mikephil.charting.formatter.ValueFormatter

class XAxisFormatter(private val dateList: List<String>) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return if (dateList.size > value.toInt()) dateList[value.toInt()] else "nun"
    }
}
