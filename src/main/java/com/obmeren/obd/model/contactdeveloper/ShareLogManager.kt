package com.obmeren.obd.model.contactdeveloper

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.obmeren.obd.App
import com.obmeren.obd.R
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile
import java.io.File

class ShareLogManager {
    /**
     * Returns log file URI
     *
     * @param context The application's environment.
     * @return Uri for log file
     */
    private fun getLogFileUri(context: Context): Uri {
        val logFile = File(context.filesDir, "obd_logs.txt")
        // The authority must match a FileProvider declared by the app, or getUriForFile throws.
        return FileProvider.getUriForFile(
                context, "com.obmeren.obd.dashtest.fileprovider", logFile)
    }

    /**
     * Returns record log file URI
     *
     * @param context The application's environment.
     * @return Uri for record log file
     */
    private fun getRecordLogFileUri(context: Context): Uri {
        val logFile = File(context.filesDir, "obd_rec_logs.txt")
        return FileProvider.getUriForFile(context,
                "com.obmeren.obd.dashtest.fileprovider", logFile)
    }

    /**
     * Sends intent to share logs through email
     *
     * @param context The application's environment.
     */
    private fun sendEmail(context: Context, emailIntent: Intent) {
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(R.string.developer_email)))
        val emailSelectorIntent = Intent(Intent.ACTION_SENDTO)
        emailSelectorIntent.data = Uri.parse("mailto:")
        // The selector limits the chooser to mailto: handlers while the sent intent still carries
        // its extras and attachments.
        emailIntent.selector = emailSelectorIntent
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.share_logs)))
    }

    fun sendEmailWithCallBack(context: Context, emailIntent: Intent): Boolean {
        // The chooser overload taking an IntentSender exists from API 22, so only this branch can
        // report the picked target back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(R.string.developer_email)))
            val emailSelectorIntent = Intent(Intent.ACTION_SENDTO)
            emailSelectorIntent.data = Uri.parse("mailto:")
            emailIntent.selector = emailSelectorIntent
            val sendIntent = Intent(App.getInstance().applicationContext, SendEmailChooserBroadcastReceiver::class.java)
            sendIntent.putExtra("check", "value received")
            // Request code 125 identifies this PendingIntent; FLAG_IMMUTABLE stops the chooser
            // from altering sendIntent.
            val intent = PendingIntent.getBroadcast(App.getInstance().applicationContext, 125, sendIntent, PendingIntent.FLAG_IMMUTABLE)
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.share_logs),
                    intent.intentSender))
            // true means the receiver will get a broadcast when a target is chosen.
            return true
        } else {
            sendEmail(context, emailIntent)
            // false because older versions give no chooser callback.
            return false
        }
    }

    /**
     * Creates an intent to share a logs via email
     *
     * @param context The application's environment.
     * @param subject value of subject
     * @param form value of text
     * @return Intent that can be used to share a logs via email
     */
    fun shareLogsByEmail(context: Context, subject: String, form: String): Intent {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.putExtra(Intent.EXTRA_SUBJECT, context.resources.getString(R.string.cause_contact_menu_subject_message, subject))
        val uris = ArrayList<Uri>()
        // Only obd_logs.txt is attached.
        uris.add(getLogFileUri(context))
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        // Example body: "App version: 242", then "Connection profile: <brand>:
        // <enhancedProfileName>", then the caller's form text.
        val mailText = "App version: 242\n" +
                "Connection profile: ${ActiveVehicleProfile.getInstance().activeVehicleProfile.brand}" +
                ": ${ActiveVehicleProfile.getInstance().activeVehicleProfile.enhancedProfileName}" + "\n$form"
        intent.putExtra(Intent.EXTRA_TEXT, mailText)
        return intent
    }
}
