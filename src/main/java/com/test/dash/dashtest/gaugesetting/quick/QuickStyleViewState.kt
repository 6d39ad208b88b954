/*
 * State is either Loading or Display, which pairs the template items with the selected index.
 */
package com.test.dash.dashtest.gaugesetting.quick

sealed class QuickStyleViewState {
    object Loading : QuickStyleViewState()
    data class Display(val items:List<GaugeTemplateItem>, val selectedItem: Int) : QuickStyleViewState()
}
