/*
 * Defines a single callback through which an implementer is handed an Intent.
 */
package com.obmeren.obd.model.contactdeveloper

import android.content.Intent

interface ReceiverCallBack {
    fun onReceive(intent: Intent)
}
