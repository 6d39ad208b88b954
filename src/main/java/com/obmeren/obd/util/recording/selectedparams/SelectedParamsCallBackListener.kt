/*
 * Contract for selectable parameter rows: report a click with its item, view and position, and
 * supply the selected positions.
 */
package com.obmeren.obd.util.recording.selectedparams

import android.view.View

interface SelectedParamsCallBackListener {
    fun onClick(item: SelectedParamsViewItem, view: View, position: Int)
    fun selectedPositions(): List<Int>
}
