/*
 * Turns native ad load results into updates of the helper's isLoadedLiveData. A failure is logged
 * and sets the flag to false at once, while a success sets it to true only after
 * NativeTemplatesAdLoadedDelay waits 5000 ms in the helper's scope.
 */
package com.obmeren.obd.util.ads.google

import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import kotlinx.coroutines.launch

class GoogleNativeTemplatesAdListener(private val helper: GoogleNativeTemplatesAdHelper) :
    AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        Log.e("Add", "GoogleNativeTemplatesAdHelper. Load Ad Error = ${loadAdError.message}")
        helper.isLoadedLiveData.value = false
    }

    override fun onAdLoaded() {
        // If scope has not been set by loadAdsNativeTemplates, nothing is launched and the flag
        // stays false.
        helper.scope?.launch {
            NativeTemplatesAdLoadedDelay(helper).run()
        }
    }

}
