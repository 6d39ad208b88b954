/*
 * A common view of one monitoring test result, implemented for both CAN and non-CAN ECUs, so
 * display code can read formatted bounds, the pass flag and the HTML labels without knowing the
 * protocol.
 */
package com.obmeren.obd.model.onboardmonitoring

import android.content.Context
import android.text.Spanned

interface EcuMonitoringResultWrapper {
    val formattedMax: String
    val formattedMin: String
    val formattedResult: String
    fun getUnitScalingIdName(appContext: Context): String
    fun getUnitScalingIdUnit(appContext: Context): String
    fun isTestResultOk(): Boolean
    fun getTitleId(): String
    fun getTestId(): String
    fun getFormattedTitleId(appContext: Context): Spanned
    fun getFormattedTestId(appContext: Context): Spanned
    fun getFormattedUnitScalingUnit(appContext: Context): String
}
