/*
 * Only logs which component the user chose in the share chooser. A missing extra logs the text
 * null instead of failing.
 */
package com.obmeren.obd.model.contactdeveloper

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.obmeren.obd.util.Log

/**
 * Receives the chooser's callback from ShareLogManager.sendEmailWithCallBack (PendingIntent 125):
 * the app the user picked to send the logs with.
 */
class SendEmailChooserBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        @Suppress("DEPRECATION")
        val chosen = intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
        Log.i("SendEmailChooser", "logs sent with ${chosen?.packageName}")
    }
}
