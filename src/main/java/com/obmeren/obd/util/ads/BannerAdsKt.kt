/*
 * Builds a banner for the activity, using the Yandex banner when the Russian-ads setting is on and
 * Google's otherwise.
 */
@file:JvmName("BannerAdsKt")

package com.obmeren.obd.util.ads

import androidx.appcompat.app.AppCompatActivity
import com.obmeren.obd.data.Settings
import com.obmeren.obd.util.ads.google.GoogleBannerAds
import com.obmeren.obd.util.ads.yandex.YandexBannerAds

fun getAdsBanner(activity: AppCompatActivity): BannerAds {
    // The flag is read on every call, so a later setting change affects the next banner.
    return if (Settings.getInstance(activity.applicationContext).isRussianAds()) {
        YandexBannerAds(activity)
    } else {
        GoogleBannerAds(activity)
    }
}
