/*
 * Supplies present (nullable) and analog gauge attributes, and receives style updates with a
 * Boolean result.
 */
package com.test.dash.dashtest.gaugesetting.model

import com.test.dash.dashtest.attributes.gauge.GaugeAttributes

interface PresentGaugeAttributesListener {
    fun getPresentDeviceAttributes(): GaugeAttributes?
    fun updateStyle(gaugeAttributes: GaugeAttributes, result: Boolean)
    fun getAnalogGaugeAttributes(): GaugeAttributes
}
