/*
 * Logs each failed Yandex native ad load with its code and description, then clears the helper's
 * stored ad and marks it not loaded.
 */
package com.obmeren.obd.util.ads.yandex

import com.obmeren.obd.util.Log
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener

class AdLoadListener(
    private val yandexNativeTemplatesAdHelper: YandexNativeTemplatesAdHelper
) : NativeAdLoadListener {

    override fun onAdLoaded(nativeAd: NativeAd) {}

    override fun onAdFailedToLoad(loadAdError: AdRequestError) {
        Log.e("Add", "YandexNativeTemplatesAdHelper. Load Ad Error = ${loadAdError.code}: ${loadAdError.description}")
        yandexNativeTemplatesAdHelper.nativeAd = null
        // Uses setValue, so this callback must arrive on the main thread.
        yandexNativeTemplatesAdHelper.isLoadedLiveData.value = false
    }
}
