/*
 * Maps each native template size to the layout resource inflated for that ad view.
 */
package com.obmeren.obd.util.ads.obdmary

import androidx.annotation.LayoutRes

import com.obmeren.obd.R

enum class ObdMaryNativeTemplateType(
    @LayoutRes val layoutRes: Int
) {
    smallTemplate(R.layout.view_ad_obdmary_small_templateview),
    mediumTemplate(R.layout.view_ad_obdmary_medium_templateview)
}
