/*
 * Stores the constructor arguments under the names the list uses; only the description map is
 * changed on the way.
 */
package com.obmeren.obd.ui.model.dtc

import androidx.annotation.StringRes

/**
 * One trouble code of an ECU as the code list shows it: the code, its priority level, the string
 * resources of its status bits, the string resource of its failure type (-1 for none) and its
 * descriptions by brand.
 */
class EcuDtc(
    title: String,
    priority: DtcPriorityLevel,
    statusByteDefinition: List<Int>,
    @StringRes ftbDefinitionStringRes: Int,
    stringResOrSimpleDescription: Map<String, String>?
) : EcuDtcListItem {
    val dtc: String = title
    val dtcPriorityLevel: DtcPriorityLevel = priority
    val statuses: List<Int> = statusByteDefinition
    val failureTypeRes: Int = ftbDefinitionStringRes
    /**
     * A null map becomes an empty one, so readers never see null here.
     */
    val descriptionByBrand: Map<String, String> = stringResOrSimpleDescription.orEmpty()
}
