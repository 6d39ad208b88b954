package com.obmeren.obd.util.ads.google

import kotlinx.coroutines.delay

internal class NativeTemplatesAdLoadedDelay(private val helper: GoogleNativeTemplatesAdHelper) {
    suspend fun run() {
        // The container stays hidden for 5000 ms after loading. postValue works off the main
        // thread.
        delay(5000)
        //mark the ad as loaded after a short delay
        helper.isLoadedLiveData.postValue(true)
    }
}
