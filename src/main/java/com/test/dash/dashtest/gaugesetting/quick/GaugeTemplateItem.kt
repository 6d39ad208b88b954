/*
 * List row pairing a display name with attribute JSON and general-parameter JSON.
 */
package com.test.dash.dashtest.gaugesetting.quick

import org.json.JSONObject

data class GaugeTemplateItem(val name: String, val attr: JSONObject, val params: JSONObject)
