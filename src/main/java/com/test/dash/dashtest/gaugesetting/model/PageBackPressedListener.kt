/*
 * Contract for a page to handle a back press, returning a Boolean.
 */
package com.test.dash.dashtest.gaugesetting.model

interface PageBackPressedListener {
    fun onBackPressed(): Boolean
}
