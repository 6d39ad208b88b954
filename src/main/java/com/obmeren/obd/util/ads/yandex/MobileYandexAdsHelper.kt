/*
 * Starts the Yandex Mobile Ads SDK with the given context and logs a debug message from its
 * completion callback.
 */
package com.obmeren.obd.util.ads.yandex

import android.content.Context

import com.obmeren.obd.util.Log
import com.yandex.mobile.ads.common.MobileAds

object MobileYandexAdsHelper {

    private const val TAG = "MobileYandexAdsHelper"

    @JvmStatic
    fun initMobileAds(context: Context) {
        MobileAds.initialize(context) { Log.d(TAG, "Yandex Ads initialized") }
    }
}
