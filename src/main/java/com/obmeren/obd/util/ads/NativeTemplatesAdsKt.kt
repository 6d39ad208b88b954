/*
 * Builds the native-template ad helper for a container and template size, using Yandex when the
 * Russian-ads setting is on and Google otherwise.
 */
@file:JvmName("NativeTemplatesAdsKt")

package com.obmeren.obd.util.ads

import android.content.Context
import android.view.ViewGroup
import com.obmeren.obd.data.Settings
import com.obmeren.obd.util.ads.google.GoogleNativeTemplatesAdHelper
import com.obmeren.obd.util.ads.yandex.YandexNativeTemplatesAdHelper

fun getAdsNativeTemplate(
    applicationContext: Context,
    adContainer: ViewGroup,
    nativeTemplateType: NativeTemplatesAdsType
): NativeTemplatesAds {
    return if (Settings.getInstance(applicationContext).isRussianAds()) {
        // Both branches take the same three arguments, so callers do not depend on which network
        // is chosen.
        YandexNativeTemplatesAdHelper(applicationContext, adContainer, nativeTemplateType)
    } else {
        GoogleNativeTemplatesAdHelper(applicationContext, adContainer, nativeTemplateType)
    }
}

const val TIME_PAUSE: Long = 5000
