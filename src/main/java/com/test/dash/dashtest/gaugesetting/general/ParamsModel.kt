/*
 * Holds name, min and max as mutable strings, all empty by default.
 */
package com.test.dash.dashtest.gaugesetting.general

data class ParamsModel(var name: String = "", var min: String = "", var max: String = "")
