/*
 * Defines payload-free screen events: entering, importing a pattern, exporting a pattern.
 */
package com.test.dash.dashtest.gaugesetting.model

sealed class GaugeSettingsEvent {
    object EnterScreen : GaugeSettingsEvent()
    object ImportPatternFromFile : GaugeSettingsEvent()
    object ExportPatternToFile : GaugeSettingsEvent()
}
