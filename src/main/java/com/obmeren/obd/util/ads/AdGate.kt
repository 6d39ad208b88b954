/*
 * Both gates run the free-app check on each call and cache nothing, so they change as soon as
 * those flags change.
 */
package com.obmeren.obd.util.ads

import com.obmeren.obd.App

/**
 * Whether ads may be shown at all, read from the free/paid flags in Settings
 * (MobileAdsHelper.isFreeApp): blocked once anything is bought or ads are removed.
 */
object AdGate {
    @JvmStatic
    fun isBlocked(): Boolean = !MobileAdsHelper.isFreeApp(App.getInstance())
}

/**
 * The same gate, asked the other way round.
 */
object AdPolicy {
    @JvmStatic
    fun isAllowed(): Boolean = !AdGate.isBlocked()
}
