/*
 * Builds and launches email intents to the developer address. Most requests carry the app's log
 * file as an attachment, while a help-localization request instead carries a message naming the
 * device's system language. Both shareLogsByEmail overloads fill in subject, body and attachment,
 * then hand the intent to sendEmail. sendEmail adds the recipient, limits handlers to mailto apps
 * and opens a chooser.
 */
package com.obmeren.obd.model.sharelogdeveloper

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.core.os.ConfigurationCompat
import com.obmeren.obd.R
import java.io.File

class ShareLogManager {


    /**
     * A new menu object is built on every read, so a caller must keep one reference for its
     * positions to stay matched to items.
     */
    val causeContactToDeveloperMenu: CauseContactToDeveloperMenu
        get() = CauseContactToDeveloperMenu()


    fun shareLogsByEmail(context: Context, subject: String, viewId: Int) {
        val emailIntent = Intent(Intent.ACTION_SEND).apply {
            putExtra(
                Intent.EXTRA_SUBJECT,
                context.resources.getString(R.string.cause_contact_menu_subject_message, subject)
            )
            if (viewId == R.id.cause_contact_menu_help_localization) {
                putExtra(
                    Intent.EXTRA_TEXT,
                    context.getString(R.string.cause_contact_help_localization_message, language)
                )
            } else {
                putExtra(Intent.EXTRA_STREAM, getLogFileUri(context))
                putExtra(
                    Intent.EXTRA_TEXT,
                    "App version: 168\n${
                        context.getString(
                            R.string.share_logs_email_message
                        )
                    }"
                )
            }
        }
        sendEmail(context, emailIntent)
    }

    /**
     * Always attaches the log file. A null subject is formatted into the subject template as the
     * text null.
     */
    fun shareLogsByEmail(context: Context, subject: String?) {

        val emailIntent = Intent(Intent.ACTION_SEND).apply {
            putExtra(
                Intent.EXTRA_SUBJECT,
                context.resources.getString(R.string.cause_contact_menu_subject_message, subject)
            )
            putExtra(Intent.EXTRA_STREAM, getLogFileUri(context))
            putExtra(
                Intent.EXTRA_TEXT,
                context.getString(R.string.share_logs_email_message)
            )

        }

        sendEmail(context, emailIntent)
    }

    private fun sendEmail(context: Context, emailIntent: Intent) {
        emailIntent.apply {
            putExtra(
                Intent.EXTRA_EMAIL,
                arrayOf(context.getString(R.string.developer_email))
            )
            // The ACTION_SENDTO selector with a mailto URI limits the chooser to email apps, while
            // the ACTION_SEND intent still carries the attachment.
            selector = Intent(Intent.ACTION_SENDTO).apply {
                data = "mailto:".toUri()
            }
        }

        val chooserIntent = Intent.createChooser(
            emailIntent,
            context.getString(R.string.share_logs)
        )

        context.startActivity(chooserIntent)
    }

    /**
     * The file is not checked for existence. getUriForFile throws if the provider's configured
     * paths do not cover it.
     */
    private fun getLogFileUri(context: Context): Uri {
        val file = File(context.filesDir, "obd_logs.txt")
        return FileProvider.getUriForFile(
            context,
            "com.obmeren.obd.dashtest.fileprovider", file
        )
    }

    private val language: String
        @SuppressLint("RestrictedApi")
        get() = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0].displayLanguage
}
