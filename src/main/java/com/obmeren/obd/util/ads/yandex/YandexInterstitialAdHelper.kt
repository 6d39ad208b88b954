/*
 * Loads a Yandex interstitial ad and shows it at most once per SHOW_INTERSTITIAL_PERIOD_MS. The
 * last-show time is a file-level variable, so the interval is shared by all instances.
 * loadAdInterstitialBanner starts an asynchronous load when ads are enabled, and the loader
 * callback stores the ad. maybeShowInterstitialAd registers this helper on the activity's
 * lifecycle and shows the stored ad if one is present and the interval has passed. When that
 * activity is destroyed the stored ad is dropped, so a fresh load is needed before another show.
 */
package com.obmeren.obd.util.ads.yandex

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.obmeren.obd.util.Log
import com.obmeren.obd.util.ads.InterstitialAds
import com.obmeren.obd.util.ads.MobileAdsHelper
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

class YandexInterstitialAdHelper: InterstitialAds, DefaultLifecycleObserver {

    var interstitialAd: InterstitialAd? = null
    /**
     * 300000 ms is 5 minutes between shows.
     */
    val SHOW_INTERSTITIAL_PERIOD_MS = 300000


    override fun loadAdInterstitialBanner(context: Context) {
        if (!MobileAdsHelper.isShowAds(context)) return
        createInterstitial(context)
    }

    private fun createInterstitial(context: Context) {
        val interstitialAdLoader = InterstitialAdLoader(context)
        interstitialAdLoader.setAdLoadListener(object : InterstitialAdLoadListener {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                // A newly loaded ad replaces any ad already stored.
                this@YandexInterstitialAdHelper.interstitialAd = interstitialAd
            }

            override fun onAdFailedToLoad(error: AdRequestError) {
                // On failure the stored ad is left unchanged, so it is null unless an earlier load
                // succeeded.
                Log.e("YandexInterstitialAdHelper",
                    "InterstitialAdEventListener#onAdFailedToLoad. AdRequestError: " + error.description)
            }
        })
        val configuration = AdRequestConfiguration.Builder(getBannerId(MobileAdsHelper.isTestAds)).build();
        interstitialAdLoader.loadAd(configuration)
    }

    private fun destroyInterstitial() {
        // The event listener is cleared before the reference is dropped.
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }

    override fun maybeShowInterstitialAd(activity: AppCompatActivity) {
        // Ties cleanup to this activity: its destroy clears the stored ad.
        activity.lifecycle.addObserver(this)
        if (interstitialAd != null && isShowAdByTiming()) {
            // The time is recorded before show, so the interval counts from the show request.
            lastShowAdsTime = System.currentTimeMillis()
            interstitialAd!!.show(activity)
        }
    }


    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }
    override fun onDestroy(owner: LifecycleOwner) {
        destroyInterstitial()
        super.onDestroy(owner)
    }

    private fun getBannerId(isTestAds: Boolean): String {
        return if (isTestAds) {
            AD_INTERSTITIAL_ID_TEST
        } else {
            "YOUR_YANDEX_INTERSTITIAL_AD_UNIT_ID"
        }
    }

    /**
     * lastShowAdsTime starts at 0, so the first check passes. After a show at time T, the next one
     * is allowed only when now exceeds T + 300000, for example at T + 300001.
     */
    private fun isShowAdByTiming() = System.currentTimeMillis() - lastShowAdsTime > SHOW_INTERSTITIAL_PERIOD_MS

    companion object {
        const val AD_INTERSTITIAL_ID_TEST = "demo-interstitial-yandex"
    }
}

/**
 * Private to this file and shared by every YandexInterstitialAdHelper instance in the process.
 */
private var lastShowAdsTime = 0L
