/*
 * Models the rows of the DTC main list as a sealed hierarchy in which every row carries a
 * screenKey, which subclasses override through their constructor properties.
 */
package com.obmeren.obd.ui.model.dtc.main

import androidx.lifecycle.LifecycleOwner
import com.obmeren.obd.util.format.formatDateTime

sealed class DtcMainItem(open val screenKey: String) {

    class DtcMainTemplateSectionTitleItem(override val screenKey: String) :
        DtcMainItem(screenKey)

    class DtcMainTemplateItem(
        val date: Long,
        val templateName: String,
        val unitsCount: Int,
        override val screenKey: String
    ) : DtcMainItem(screenKey) {
        /**
         * Recomputed from date on every read rather than stored.
         */
        val formatDateTime: String
            get() = formatDateTime(date)
    }

    class DtcMainDefaultItem(
        val title: String,
        val description: String,
        override val screenKey: String
    ) :
        DtcMainItem(screenKey)

    /**
     * This ad row takes no key from the caller and always passes a fixed screenKey.
     */
    class AdNativeTemplate(val lifecycleOwner: LifecycleOwner) :
        DtcMainItem(screenKey = "screenKeyNoScreen")

}
