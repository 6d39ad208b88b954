/*
 * List row for a native ad of a given template type. lifecycleOwner is a var, so it can be
 * reassigned after the row is built.
 */
package com.obmeren.obd.ui.model.dtc

import androidx.lifecycle.LifecycleOwner

import com.obmeren.obd.util.ads.NativeTemplatesAdsType

class NativeAdsListItem(
    var lifecycleOwner: LifecycleOwner,
    val nativeTemplatesAdsType: NativeTemplatesAdsType
) : EcuDtcListItem
