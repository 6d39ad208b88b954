/*
 * Maps purchase flags from Settings to one edition string, and the order of checks settles
 * overlaps. A non-free install is FULL whatever else is set, and a free one that owns diagnostics
 * wins over a subscription.
 */
package com.obmeren.obd.util

import android.content.Context

import com.obmeren.obd.data.Settings

class AppEditionProvider {
    companion object {
        val FREE_EDITION = "FREE"
        val FULL_EDITION = "FULL"
        val DIAGNOSTIC_EDITION = "DIAGNOSTIC"
        val SUBSCRIPRION_MONTHLY = "SUBS_MONTHLY"

        fun getAppEdition(appContext: Context): String =
            with(Settings.getInstance(appContext)) {
                if (!isFree)
                    FULL_EDITION
                else if (isDiagnosticsEditionOwned)
                    DIAGNOSTIC_EDITION
                else if (isFullAppSubsPurchased)
                    SUBSCRIPRION_MONTHLY
                else
                    FREE_EDITION
            }

    }

}
