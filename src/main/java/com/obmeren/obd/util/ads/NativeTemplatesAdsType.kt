/*
 * Maps each native template size to the layout resource that hosts it.
 */
package com.obmeren.obd.util.ads

import com.obmeren.obd.R

enum class NativeTemplatesAdsType(val layoutRes: Int) {
    smallTemplate(R.layout.general_container_ads_native_small_size_template),
    mediumTemplate(R.layout.general_container_ads_native_medium_size_template),
}
