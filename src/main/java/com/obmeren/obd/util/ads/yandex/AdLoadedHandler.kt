/*
 * Reacts to a loaded flag by showing or hiding the Yandex views, then tells obdMaryAd whether to
 * show in the same container.
 */
package com.obmeren.obd.util.ads.yandex

private class AdLoadedHandler(
    private val yandexNativeTemplatesAdHelper: YandexNativeTemplatesAdHelper
) : (Boolean?) -> Unit {

    override fun invoke(isLoaded: Boolean?) {
        // A null flag throws here, before the other helper is told anything.
        yandexNativeTemplatesAdHelper.updateAdView(isLoaded!!)
        val isEmpty = isLoaded == true && yandexNativeTemplatesAdHelper.nativeAdLoader != null
        yandexNativeTemplatesAdHelper.obdMaryAd?.isShowAd(
            !isEmpty,
            yandexNativeTemplatesAdHelper.adContainer
        )
    }
}
