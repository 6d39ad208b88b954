/*
 * Adapts one raw on-board monitoring result from a CAN-protocol ECU to EcuMonitoringResultWrapper.
 * The unit scaling enum is picked from the raw unitScalingID, and the test and monitor names from
 * testID and monitorID, once at construction. On every read, the raw max, min and result go
 * through the chosen calculator's calculate and then parsToScaling. The pass check passes the
 * three converted values to checkTest. Title and test labels are built as bold HTML from string
 * resources: a MID or TID prefix, then the id, then its looked-up name.
 */
package com.obmeren.obd.model.onboardmonitoring

import android.content.Context
import android.text.Spanned
import androidx.core.text.HtmlCompat
import com.obmeren.obd.R
import com.obmeren.obd.obdcommands.enums.onboardmonitortest.MIDName
import com.obmeren.obd.obdcommands.enums.onboardmonitortest.TIDName
import com.obmeren.obd.obdcommands.enums.onboardmonitortest.UnitScalingIDValue
import com.obmeren.obd.obdcommands.model.onboardmonitortest.EcuMonitoringRawResult

class EcuMonitoringResultForCanProtocolWrapper(private val monitoringRawResult: EcuMonitoringRawResult) :
    EcuMonitoringResultWrapper {
    /**
     * Resolved once, so every getter below uses the same calculator for this result.
     */
    private val unitScalingIDValue: UnitScalingIDValue =
        UnitScalingIDValue.getUnitScalingIDValue(monitoringRawResult.unitScalingID)
    private val tidName: TIDName = TIDName.getTIDName(monitoringRawResult.testID)
    private val midName: MIDName = MIDName.getMIDName(monitoringRawResult.monitorID)

    /**
     * These getters recompute on each access rather than caching, so isTestResultOk converts all
     * three values again each time it is called.
     */
    private val max
        get() = unitScalingIDValue.unitScalingIdCalculator.calculate(monitoringRawResult.max)
    private val min
        get() = unitScalingIDValue.unitScalingIdCalculator.calculate(monitoringRawResult.min)
    private val result
        get() = unitScalingIDValue.unitScalingIdCalculator.calculate(monitoringRawResult.result)

    override val formattedMax: String
        get() = unitScalingIDValue.unitScalingIdCalculator.parsToScaling(max)

    override val formattedMin: String
        get() = unitScalingIDValue.unitScalingIdCalculator.parsToScaling(min)

    override val formattedResult: String
        get() = unitScalingIDValue.unitScalingIdCalculator.parsToScaling(result)

    override fun getUnitScalingIdName(appContext: Context): String = unitScalingIDValue.getName(appContext)
    override fun getUnitScalingIdUnit(appContext: Context): String = unitScalingIDValue.getUnit(appContext)

    override fun isTestResultOk(): Boolean {
        // Arguments go in the order result, min, max; checkTest decides how the bounds are
        // applied.
        return unitScalingIDValue.unitScalingIdCalculator.checkTest(result, min, max)
    }

    override fun getTitleId(): String {
        // monitorID is nullable, and a null value becomes an empty string here.
        return monitoringRawResult.monitorID.orEmpty()
    }

    override fun getTestId(): String {
        return monitoringRawResult.testID
    }

    override fun getFormattedTitleId(appContext: Context): Spanned {
        // html_text_bold takes two format arguments, the prefixed id and the name; the name is
        // preceded by two spaces so it stays separated from the id.
        return HtmlCompat.fromHtml(
            appContext.getString(
                R.string.html_text_bold,
                appContext.getString(R.string.txt_monitor_test_mid) + monitoringRawResult.monitorID,
                "  " + midName.getName(appContext)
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

    override fun getFormattedUnitScalingUnit(appContext: Context): String {
        // Joins the name and the unit with a comma and a space; for example, name "A" and unit "B"
        // give "A, B".
        return String.format(
            "%s, %s", getUnitScalingIdName(appContext), getUnitScalingIdUnit(appContext)
        )
    }
}
