package com.test.dash.dashtest.gaugesetting

import com.test.dash.dashtest.attributes.gauge.GaugeAttributes

/**The class contains the data needed to update the set of analog gauge attributes utilities.
 *
 * This class is used as an event in the [AnalogGaugeStyleViewModel].
 * @property gaugeAttributes an instance of [GaugeAttributes].
 * @property styleType      defines the type of update. For its types, see [StyleType].
 */
data class AnalogGaugeStyle(
    val gaugeAttributes: GaugeAttributes,
    val styleType: StyleType
)
