/*
 * List row that heads a group of DTCs, holding the level title as a string resource.
 */
package com.obmeren.obd.ui.model.dtc

import androidx.annotation.StringRes

class EcuDtcSection(@StringRes val dtcLevelTitleRes: Int) : EcuDtcListItem
