/*
 * Bundles a LifecycleOwner with a NativeTemplatesAdsType as an EcuDtcListItem, so it fits lists of
 * that type.
 */
package com.obmeren.obd.ui.model.dtc

import androidx.lifecycle.LifecycleOwner
import com.obmeren.obd.util.ads.NativeTemplatesAdsType

/**
 * lifecycleOwner is a var, so it can be reassigned after construction.
 */
class AdNativeTemplateNew(
    var lifecycleOwner: LifecycleOwner, val nativeTemplatesAdsType: NativeTemplatesAdsType
) :
    EcuDtcListItem
