/*
 * Entry points for Google Mobile Ads setup: initMobileAds hands startup to MobileAdsHelper with an
 * empty callback, and setRequestConfiguration sets the SDK-wide request configuration that marks a
 * fixed list of devices as test devices.
 */
package com.obmeren.obd.util.ads.google

import android.app.Activity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.obmeren.obd.util.ads.MobileAdsHelper

object MobileGoogleAdsHelper {

    /**
     * Gathers consent and starts the ad SDKs once ads may be requested (MobileAdsHelper).
     */
    @JvmStatic
    fun initMobileAds(activity: Activity) {
        MobileAdsHelper.initMobileAds(activity) { }
    }

    @JvmStatic
    fun setRequestConfiguration(){
        //set Test Ads
        val testDeviceIds = listOf(
            "F3B46A4291B8CF89F51D844805370D4B",
            "ABA3E7DC55B1B476A0CB40477D9A62D1",
            "B3EEABB8EE11C2BE770B684D95219ECB",
            "4DE4D14531FBF0A29DEAAAFB02E0742D",
            "B777FE23D116FBD258411E5546254721"
        )
        val requestConfiguration = RequestConfiguration.Builder()
            .setTestDeviceIds(testDeviceIds)
            .build()
        // Sets the process-wide configuration and replaces any earlier one; the banner calls this
        // before every banner it builds.
        MobileAds.setRequestConfiguration(requestConfiguration)
    }
}
