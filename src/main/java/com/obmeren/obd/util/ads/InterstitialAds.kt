/*
 * Loading takes a context and showing needs an activity; whether maybeShowInterstitialAd shows
 * anything is up to the implementation.
 */
package com.obmeren.obd.util.ads

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

/**
 * Common entry point for an interstitial, whichever ad network getInterstitialAd picks.
 */
interface InterstitialAds {
    fun loadAdInterstitialBanner(context: Context)

    fun maybeShowInterstitialAd(activity: AppCompatActivity)
}
