/*
 * Side-effect events extend GaugeSettingsEvent, so one event type carries both kinds. These carry
 * listeners or flags.
 */
package com.test.dash.dashtest.gaugesetting.model

sealed class GaugeSettingsSideEffectsEvent : GaugeSettingsEvent() {
    /**
     * result defaults to false, so an event built with only a listener reports false.
     */
    data class BackPress(
        val pageBackPressedListener: PageBackPressedListener?,
        val result: Boolean = false
    ) : GaugeSettingsSideEffectsEvent()

    data class ClickNext(
        val pageBackPressedListener: PageBackPressedListener?,
        val result: Boolean = false
    ) : GaugeSettingsSideEffectsEvent()

    data class AddGaugeAttributesProvider(val presentGaugeAttributesListener: PresentGaugeAttributesListener?) :
        GaugeSettingsSideEffectsEvent()

    /**
     * isEnabled is nullable, so null can be sent besides true and false.
     */
    data class IsEnabledSwipePage(val isEnabled: Boolean?) : GaugeSettingsSideEffectsEvent()
    object DisplayExceptionDialog : GaugeSettingsSideEffectsEvent()
}
