package com.obmeren.obd.ui.fragments

import android.view.Menu
import com.fentevia.simplelist.ui.containerview.ParentFragment

/**
 * The first page of the host pager, shown under the parameters tab.
 */
class RecordingCommandsSelectionFragment : ParentFragment() {

    val TAG = "RecordingCommandsSelectionFragment"

    // Leaves the options menu untouched for this page.
    override fun onPrepareOptionsMenu(menu: Menu) {

    }
}
