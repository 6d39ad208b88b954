/*
 * Pairs an entered text with an optional error text, null by default.
 */
package com.test.dash.dashtest.gaugesetting.general

data class ParamsItem(var text: String, var errorText: String? = null)
