/*
 * Applies a new load state from isLoadedLiveData: it shows or hides the native ad views and passes
 * obdMaryAd the opposite flag.
 */
package com.obmeren.obd.util.ads.google

internal class UpdateAdViewFunction(private val helper: GoogleNativeTemplatesAdHelper) :
    Function1<Boolean?, Unit> {
    override fun invoke(isLoaded: Boolean?) {
        // The !! needs a non-null value; every shown write to isLoadedLiveData sets it to true or
        // false.
        helper.updateAdView(isLoaded!!)
        helper.obdMaryAd?.isShowAd(!isLoaded, helper.adContainer)
    }

}
