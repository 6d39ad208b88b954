/*
 * Lets each params row report toggles and expose currently selected positions.
 */
package com.obmeren.obd.recording.selectedparams

import android.view.View

interface SelectedParamsCallBackListener {

    fun onClick(item: SelectedParamsViewItem, view: View, position: Int)

    fun selectedPositions(): MutableList<Int>

}
