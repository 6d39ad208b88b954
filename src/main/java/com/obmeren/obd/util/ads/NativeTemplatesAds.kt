/*
 * Defines the native-template ad contract, which loads ads tied to a lifecycle owner.
 */
package com.obmeren.obd.util.ads

import androidx.lifecycle.LifecycleOwner

interface NativeTemplatesAds {
    fun loadAdsNativeTemplates(owner: LifecycleOwner)
}
