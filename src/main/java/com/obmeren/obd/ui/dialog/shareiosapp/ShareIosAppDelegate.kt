/*
 * Decides on each call whether to show the share sheet, and counts every call.
 */
package com.obmeren.obd.ui.dialog.shareiosapp

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.obmeren.obd.App
import com.obmeren.obd.data.Settings

class ShareIosAppDelegate {
    private fun showShareAppDialog(fragmentManager: FragmentManager) {
        ShareIosAppDialogFragment().show(fragmentManager, "ShareIosAppDialogFragment")
    }

    fun maybeShowShareAppDialog(fragmentManager: FragmentManager) {
        val settings = Settings.getInstance(App.getInstance() as Context?)
        // Shows only for free users who connected at least twice, own neither paid edition, have
        // not shared yet, and whose screen count is a multiple of 3, such as 0, 3 or 6.
        if (
            settings.getAppConnectedCount() >= 2 &&
            settings.isFree() &&
            !settings.isDiagnosticsEditionOwned() && !settings.isFullAppSubsPurchased() &&
            !settings.isIosAppShared() &&
            (settings.getShowDiagnosticScreenCount() % 3 == 0)
        ) {
            showShareAppDialog(fragmentManager)
        }
        // The count goes up after the check on every call, whether or not the sheet was shown.
        Settings.getInstance(App.getInstance() as Context?).incrementShowDiagnosticScreen()
    }
}
