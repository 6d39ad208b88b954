/*
 * Lists the two view states, Display and Loading, neither carrying data.
 */
package com.test.dash.dashtest.gaugesetting.model

sealed class GaugeSettingsViewState {
    object Display : GaugeSettingsViewState()
    object Loading : GaugeSettingsViewState()
}
