/*
 * Holds the shared colors for native template ads. The companion stores color resource IDs and
 * resolves them through ContextCompat into color ints or ColorDrawables. Each value is resolved at
 * call time, so the result depends on the context that is passed in. Each drawable getter wraps
 * its matching int getter.
 */
package com.obmeren.obd.util.ads

import android.content.Context
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import com.obmeren.obd.R

class NativeTemplatesAdsStyle {

    companion object {
// Primary background color.
        val backgroundColorResId = R.color.item_blue

// Used as a custom button color.
        val actionBackgroundColorResId = R.color.accent_color

        /**
         * Pressed-state variant of the action button color; in this file only
         * getActionBackgroundPressedColor reads it.
         */
        val actionBackgroundPressedColorResId =
            R.color.semitransparent_accent_color

// Primary text (headline) appearance.
        val primaryTextColorResId = R.color.description_white

// Secondary text (body and store) appearance.
        val secondaryTextColorResId = R.color.semitransparent_light

// Tertiary text (call to action, advertiser, price) appearance.
        val tertiaryTextColorResId = R.color.semitransparent_light

        val ratingColorResId = R.color.gnt_ad_green

        fun getActionBackgroundColor(context: Context): Int {
            return ContextCompat.getColor(context, actionBackgroundColorResId)
        }

        /**
         * Creates a new ColorDrawable on every call, so one caller changing its drawable does not
         * affect another caller's.
         */
        fun getActionBackgroundColorDrawable(context: Context): ColorDrawable {
            return ColorDrawable(getActionBackgroundColor(context))
        }

        fun getActionBackgroundPressedColor(context: Context): Int {
            return ContextCompat.getColor(context, actionBackgroundPressedColorResId)
        }

        fun getBackgroundColor(context: Context): Int {
            return ContextCompat.getColor(context, backgroundColorResId)
        }

        fun getBackgroundColorDrawable(context: Context): ColorDrawable {
            return ColorDrawable(getBackgroundColor(context))
        }

        fun getPrimaryTextColor(context: Context): Int {
            return ContextCompat.getColor(context, primaryTextColorResId)
        }

        fun getRatingColor(context: Context): Int {
            return ContextCompat.getColor(context, ratingColorResId)
        }

        fun getSecondaryTextColor(context: Context): Int {
            return ContextCompat.getColor(context, secondaryTextColorResId)
        }

        /**
         * Secondary and tertiary text both point to semitransparent_light, so these two getters
         * currently return the same color.
         */
        fun getTertiaryTextColor(context: Context): Int {
            return ContextCompat.getColor(context, tertiaryTextColorResId)
        }
    }
}
