package com.test.dash.dashtest.gaugesetting

/** The enum is used to update the set of analog gauge attributes when the user changes the gauge attribute settings.
 *
 *  The enum is static and is an immutable field of [AnalogGaugeStyle.styleType]
 */
enum class StyleType {
    /**accepts the logic to set all gauge attribute settings at once. */
    All,
    /**accepts the logic to set only the rendering attributes.*/
    Attributes,
    /**accepts the logic to set only the rendering parameters.*/
    Parameters
}
