/*
 * Maps each DTC priority level to a title string and an icon. Levels can be looked up by resource
 * id or by enum name, and each lookup returns null when nothing matches.
 */
package com.obmeren.obd.ui.model.dtc

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.obmeren.obd.R

enum class DtcPriorityLevel(@StringRes val titleRes: Int, @DrawableRes val drawableRes: Int) {
    NO_PRIORITY(R.string.dtc_level_not_completed, R.drawable.dtc_priority_not_completed),
    CONFIRMED(R.string.dtc_level_confirmed, R.drawable.dtc_priority_confirmed),
    PENDING(R.string.dtc_level_pending, R.drawable.dtc_priority_pending),
    ARCHIVED(R.string.dtc_level_archived, R.drawable.dtc_priority_archived),
    /**
     * This constant shares both resources with NO_PRIORITY. fromTitle and fromDrawable return the
     * first match in declaration order, so they return NO_PRIORITY for these ids.
     */
    TESTS_NOT_COMPLETED(R.string.dtc_level_not_completed, R.drawable.dtc_priority_not_completed);

    companion object {
        fun fromTitle(@StringRes value: Int): DtcPriorityLevel? {
            return entries.find { it.titleRes == value }
        }

        fun fromDrawable(@DrawableRes value: Int): DtcPriorityLevel? {
            return entries.find { it.drawableRes == value }
        }

        /**
         * Matches the exact, case-sensitive constant name: "PENDING" finds PENDING, while
         * "pending" gives null.
         */
        fun fromName(value: String): DtcPriorityLevel? {
            return entries.find { it.name == value }
        }
    }
}
