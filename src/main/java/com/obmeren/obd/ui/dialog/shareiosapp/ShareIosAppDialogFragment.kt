/*
 * Bottom sheet that offers to share a store link and logs each step with
 * Firebase.getInstance().log under share/share_ios_app. Submit closes the sheet, opens the system
 * chooser with a plain-text message, and records in Settings that sharing happened.
 * ShareIosAppDelegate checks that flag before it shows the sheet again.
 */
package com.obmeren.obd.ui.dialog.shareiosapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obmeren.obd.App
import com.obmeren.obd.R
import com.obmeren.obd.data.Settings
import com.obmeren.obd.util.analytics.Firebase

class ShareIosAppDialogFragment : BottomSheetDialogFragment(R.layout.dialog_share_ios_app) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Firebase.getInstance().log("share", "share_ios_app", "SHOW");

        // Only this button logs BTN_DISMISS; swiping the sheet away closes it without that event.
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            Firebase.getInstance().log("share", "share_ios_app", "BTN_DISMISS");
            dismiss()
        }

        view.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            dismiss()

            val shareBody = getString(R.string.share_ios_app_message) + "\n" +
                "https://apps.apple.com/us/app/car-mate-obd2-car-scanner/idYOUR_APP_STORE_ID"
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                "Car Mate - OBD scanner for ELM327"
            );
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.text_share)));
            // The flag is set once the chooser is launched, whether or not a target is picked, so
            // the sheet is not offered again.
            Settings.getInstance(App.getInstance() as Context?)
                .setIosAppShared(true)
            Firebase.getInstance().log("share", "share_ios_app", "SHARED");
        }
    }
}
