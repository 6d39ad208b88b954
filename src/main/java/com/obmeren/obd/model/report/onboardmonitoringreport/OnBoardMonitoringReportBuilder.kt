/*
 * Builds the plain-text on-board monitoring report by appending to the header text produced by
 * ReportBuilder.build. It first adds a section heading wrapped in double asterisks, then one block
 * per entry of ecuMonitoringResultList, in list order. Each block holds the title, the test id,
 * the unit name and unit, the value with its min and max, and an upper-case pass or fail verdict.
 * getTitleReport supplies the report's title separately from the body.
 */
package com.obmeren.obd.model.report.onboardmonitoringreport

import android.content.Context
import com.obmeren.obd.App
import com.obmeren.obd.R
import com.obmeren.obd.model.onboardmonitoring.EcuMonitoringResultWrapper
import com.obmeren.obd.model.report.ReportBuilder
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import java.util.Locale

class OnBoardMonitoringReportBuilder(
    commandsMap: Map<String, List<ObdCommand<*, *>>>,
    private val ecuMonitoringResultList: List<EcuMonitoringResultWrapper>,
) : ReportBuilder(commandsMap) {

    override fun build(context: Context): String {
        // The superclass text comes first, so the monitoring section always follows whatever
        // header lines ReportBuilder writes.
        val report = super.build(context)
        val sb = StringBuilder(report)
            .append("**")
            .append(context.getString(R.string.txt_btn_main_menu_on_board_monitoring))
            .append("**").append("\n\n")

        // Each entry ends in a blank line, which separates the blocks. An empty list leaves only
        // the heading and the closing line. Title, test id and unit texts are resolved through the
        // application's base context, while labels and the verdict use the context passed in.
        ecuMonitoringResultList.forEach { monitoringWrapper ->
            sb.append(monitoringWrapper
                .getFormattedTitleId(App.getInstance().baseContext)
            ).append("\n")
                .append(monitoringWrapper
                    .getFormattedTestId(App.getInstance().baseContext)
                ).append("\n")
                .append(monitoringWrapper.getUnitScalingIdName(App.getInstance().baseContext))
                .append(",\t")
                .append(monitoringWrapper.getUnitScalingIdUnit(App.getInstance().baseContext)).append("\n")
                .append(context.getString(R.string.txt_monitor_test_value)).append("\t-\t")
                .append(monitoringWrapper.formattedResult).append("\n")
                .append(context.getString(R.string.txt_monitor_test_min)).append("\t-\t")
                .append(monitoringWrapper.formattedMin).append("\n")
                .append(context.getString(R.string.txt_monitor_test_max)).append("\t-\t")
                .append(monitoringWrapper.formattedMax).append("\n")
                .append(
                    context.getString(
                        when (monitoringWrapper.isTestResultOk()) {
                            // Only a true result selects the pass string; false falls to the
                            // failed string. The chosen string is upper-cased with the default
                            // locale.
                            true -> R.string.txt_on_board_monitoring_result_report_pass
                            else -> R.string.txt_on_board_monitoring_result_report_failed
                        }
                    ).uppercase(Locale.getDefault())
                )
                .append("\n")
                .append("\n")
        }
        sb.append("\nhttps://play.google.com/store/apps/details?id=com.example.reportapp")

        return sb.toString()
    }

    /**
     * Title used for the report, separate from the body that build returns.
     */
    override fun getTitleReport(context: Context): String {
        return context.getString(R.string.txt_on_board_monitoring_report)
    }
}
