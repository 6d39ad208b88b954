/*
 * Returns a new interstitial helper on each call, chosen by the Russian-ads setting; the activity
 * is used only to reach Settings.
 */
@file:JvmName("InterstitialAdsKt")

package com.obmeren.obd.util.ads

import androidx.appcompat.app.AppCompatActivity
import com.obmeren.obd.data.Settings
import com.obmeren.obd.util.ads.google.GoogleInterstitialAdHelper
import com.obmeren.obd.util.ads.yandex.YandexInterstitialAdHelper

fun getInterstitialAd(activity: AppCompatActivity): InterstitialAds {
    return if (Settings.getInstance(activity.applicationContext).isRussianAds()) {
        YandexInterstitialAdHelper()
    } else {
        GoogleInterstitialAdHelper()
    }
}
