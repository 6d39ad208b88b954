/*
 * Pager page built on ParentFragment whose menu-preparation override does nothing and never calls
 * the superclass.
 */
package com.obmeren.obd.fragments

import android.view.Menu
import com.fentevia.simplelist.ui.containerview.ParentFragment

class RecordingCommandsSelectionFragment : ParentFragment() {

    val TAG = "RecordingCommandsSelectionFragment"

    override fun onPrepareOptionsMenu(menu: Menu) {
    }
}
