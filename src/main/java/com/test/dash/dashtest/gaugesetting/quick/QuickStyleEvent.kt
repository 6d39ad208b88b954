/*
 * Closed set of events: entering with gauge attributes, selecting an item index, and applying the
 * selected template style.
 */
package com.test.dash.dashtest.gaugesetting.quick

import com.test.dash.dashtest.attributes.gauge.GaugeAttributes

sealed class QuickStyleEvent{
    data class EnterScreen(val att: GaugeAttributes) : QuickStyleEvent()
    data class SelectItem(val selectItem:Int) : QuickStyleEvent()
    object ApplySelectedTemplateStyle : QuickStyleEvent()
}
