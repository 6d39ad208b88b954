/*
 * Adapts one raw monitoring result from a non-CAN ECU to the same wrapper interface as the CAN
 * variant. Here the scaling enum is chosen from testID instead of a unit scaling id, there is no
 * monitor name, and the title uses commandID with a fixed manufacturer-defined CID name. The
 * formatted max and min show "-" when the raw bound is null. The result is always converted and
 * formatted through the calculator.
 */
package com.obmeren.obd.model.onboardmonitoring

import android.content.Context
import android.text.Spanned
import androidx.core.text.HtmlCompat
import com.obmeren.obd.R
import com.obmeren.obd.obdcommands.enums.onboardmonitortest.CIDName
import com.obmeren.obd.obdcommands.enums.onboardmonitortest.NonCanUnitScalingIDValue
import com.obmeren.obd.obdcommands.enums.onboardmonitortest.TIDName
import com.obmeren.obd.obdcommands.model.onboardmonitortest.EcuMonitoringRawResult

class EcuMonitoringResultForNonCanProtocolWrapper(private val monitoringRawResult: EcuMonitoringRawResult) :
    EcuMonitoringResultWrapper {
    /**
     * Keyed by testID, so every result with the same TID shares one scaling.
     */
    private val unitScalingIDValue: NonCanUnitScalingIDValue =
        NonCanUnitScalingIDValue.getUnitScalingIDValue(monitoringRawResult.testID)
    private val tidName: TIDName = TIDName.getTIDName(monitoringRawResult.testID)

    /**
     * Recomputed on every read, like the formatted getters below.
     */
    private val result
        get() = unitScalingIDValue.unitScalingIdCalculator.calculate(monitoringRawResult.result)

    /**
     * When the raw bound is null, the calculator is skipped entirely and "-" is shown.
     */
    override val formattedMax: String
        get() = if (monitoringRawResult.max == null) "-" else unitScalingIDValue.unitScalingIdCalculator.parsToScaling(
            unitScalingIDValue.unitScalingIdCalculator.calculate(monitoringRawResult.max)
        )

    override val formattedMin: String
        get() = if (monitoringRawResult.min == null) "-" else unitScalingIDValue.unitScalingIdCalculator.parsToScaling(
            unitScalingIDValue.unitScalingIdCalculator.calculate(monitoringRawResult.min)
        )

    override val formattedResult: String
        get() = unitScalingIDValue.unitScalingIdCalculator.parsToScaling(result)

    override fun getUnitScalingIdName(appContext: Context): String = unitScalingIDValue.getName(appContext)
    override fun getUnitScalingIdUnit(appContext: Context): String = unitScalingIDValue.getUnit(appContext)

    override fun isTestResultOk(): Boolean {
        // Unlike the formatted getters, the bounds are passed to calculate here without the
        // null-to-"-" substitution; the order is result, min, max.
        return unitScalingIDValue.unitScalingIdCalculator.checkTest(result,
            unitScalingIDValue.unitScalingIdCalculator.calculate(monitoringRawResult.min),
            unitScalingIDValue.unitScalingIdCalculator.calculate(monitoringRawResult.max)
        )
    }

    override fun getTitleId(): String {
        // commandID takes the place that monitorID has in the CAN variant, and a null value
        // becomes an empty string.
        return monitoringRawResult.commandID.orEmpty()
    }

    override fun getTestId(): String {
        return monitoringRawResult.testID
    }

    override fun getFormattedTitleId(appContext: Context): Spanned {
        return HtmlCompat.fromHtml(
            appContext.getString(
                R.string.html_text_bold,
                appContext.getString(R.string.txt_monitor_test_cid) + monitoringRawResult.commandID,
                "  " + CIDName.MANUFACTURER_DEFINED.getName(appContext)
            ),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }

    override fun getFormattedTestId(appContext: Context): Spanned {
        return HtmlCompat.fromHtml(
            appContext.getString(
                R.string.html_text_bold,
                appContext.getString(R.string.txt_monitor_test_tid) + monitoringRawResult.testID,
                "  " + tidName.getName(appContext)
            ),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }

    /**
     * Same "name, unit" layout as the CAN wrapper.
     */
    override fun getFormattedUnitScalingUnit(appContext: Context): String {
        return String.format(
            "%s, %s", getUnitScalingIdName(appContext), getUnitScalingIdUnit(appContext)
        )
    }
}
