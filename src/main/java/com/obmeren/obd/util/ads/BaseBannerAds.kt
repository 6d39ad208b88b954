package com.obmeren.obd.util.ads

import android.app.Activity
import android.util.DisplayMetrics

/**
 * Helpers shared by the banner implementations.
 */
open class BaseBannerAds {

    /**
     * Get ad width
     *
     * @param adWidth ad width in pixels, or zero to use the screen width
     * @return the ad width divided by the screen density
     */
    fun getAdWidth(activity: Activity, adWidth: Float): Int {
        // Zero means "no explicit width", so the full screen width is used instead.
        var width = adWidth
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        if (width == 0f) {
            width = outMetrics.widthPixels.toFloat()
        }
        // Converts pixels to density-independent units and truncates. For example, 1080 px at
        // density 2.75 gives 392.
        return (width / density).toInt()
    }
}
