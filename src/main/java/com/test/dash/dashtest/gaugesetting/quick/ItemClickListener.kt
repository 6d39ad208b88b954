/*
 * Callback for a clicked view and its adapter position, usable as a lambda.
 */
package com.test.dash.dashtest.gaugesetting.quick

import android.view.View

fun interface ItemClickListener {
    fun onClick(view: View?, position: Int)
}
