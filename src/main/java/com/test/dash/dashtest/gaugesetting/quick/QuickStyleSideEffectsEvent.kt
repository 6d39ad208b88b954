/*
 * Extends QuickStyleEvent, so QuickStyleEvent consumers accept it; ApplyAttr carries attributes as
 * a JSONObject.
 */
package com.test.dash.dashtest.gaugesetting.quick

import org.json.JSONObject

sealed class QuickStyleSideEffectsEvent: QuickStyleEvent(){
    data class ApplyAttr(val jsonAtt: JSONObject) : QuickStyleSideEffectsEvent()
}
