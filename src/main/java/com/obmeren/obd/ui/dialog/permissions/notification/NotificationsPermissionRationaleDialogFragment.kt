/*
 * Bottom sheet that shows the notification permission rationale and has a Next button that closes
 * it. The callback is told in onDismiss, after the base class runs, so it fires however the sheet
 * is dismissed, whether by Next, a swipe or back.
 */
package com.obmeren.obd.ui.dialog.permissions.notification

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obmeren.obd.R

class NotificationsPermissionRationaleDialogFragment(val callback: Callback) :
    BottomSheetDialogFragment(R.layout.dialog_notification_permission_rationale) {
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        callback.onDismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        val tvNext = view.findViewById<TextView>(R.id.tv_next)

        tvMessage.text = getString(R.string.notification_permission_rationale)
        tvNext.text = getString(R.string.text_next)
        // Next does nothing beyond dismissing; any follow-up runs through onDismiss.
        tvNext.setOnClickListener {
            dismiss()
        }
    }

    interface Callback {
        fun onDismiss()
    }
}
