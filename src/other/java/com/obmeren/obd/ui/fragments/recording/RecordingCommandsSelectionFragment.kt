/*
 * Recording screen built on ParentFragment. Its empty onPrepareOptionsMenu does not call super, so
 * it skips the parent's menu preparation.
 */
package com.obmeren.obd.ui.fragments.recording

import android.view.Menu
import com.fentevia.simplelist.ui.containerview.ParentFragment

class RecordingCommandsSelectionFragment : ParentFragment() {
    val TAG: String = "RecordingCommandsSelectionFragment"

    override fun onPrepareOptionsMenu(menu: Menu) {
        // intentionally leaves the options menu unchanged
    }
}
