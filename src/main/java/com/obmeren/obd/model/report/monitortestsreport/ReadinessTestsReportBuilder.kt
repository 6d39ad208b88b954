/*
 * Builds the text report of readiness monitor tests for every ECU in the current session. build
 * numbers each ECU from 1 and, for each one, calls addMonitorTestInformation. That method groups
 * the ECU's tests into continuous and non-continuous lists and prints each non-empty group under a
 * bold headline, with one status line per test. The same test list is passed for all ECUs and
 * filtered by ECU id each time.
 */
package com.obmeren.obd.model.report.monitortestsreport

import android.content.Context

import com.obmeren.obd.R
import com.obmeren.obd.model.report.ReportBuilder
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.model.monitorstatus.MonitorTest
import com.obmeren.obd.obdcommands.session.Ecu
import com.obmeren.obd.obdcommands.session.Session

import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Locale

class ReadinessTestsReportBuilder(commandsMap: Map<String, List<ObdCommand<*, *>>>?,
                                  private val monitorTestResultList: List<MonitorTest>?)
    : ReportBuilder(commandsMap) {

    override fun getTitleReport(context: Context): String {
        return context.getString(R.string.txt_monitor_tests_report)
    }

    override fun build(context: Context): String {
        val sb = StringBuilder(super.build(context))
        // With no session or no ECU array, the report holds only the base text and the trailing
        // line.
        if (Session.getInstance() != null && Session.getInstance().ecuArray != null) {
            var ecuNum = 1
            val ecuArray = Session.getInstance().ecuArray
            for (ecu in ecuArray) {
                sb.append(ecuNum).append(".\t").append(ecu.name).append("\n")
                sb.append(addMonitorTestInformation(context, ecu, monitorTestResultList))
                sb.append("\n")
                ecuNum++
            }
        }

        sb.append("\n").append("https://play.google.com/store/apps/details?id=" + "com.example.obdscanner")
        return sb.toString()
    }

    private fun addMonitorTestInformation(context: Context, ecu: Ecu, monitorTestList: List<MonitorTest>?): String {
        // Both keys are inserted first with null values, so the LinkedHashMap always iterates
        // continuous before non-continuous, whatever order the tests arrive in. A key left null
        // means there are no tests of that kind, so no headline is printed for it.
        val monitorTestMap = LinkedHashMap<String, MutableList<MonitorTest>?>()
        monitorTestMap[CONTINUOUS_MONITOR_TESTS] = null
        monitorTestMap[NUN_CONTINUOUS_MONITOR_TESTS] = null

        // populate map
        if (monitorTestList != null) {
            for (test in monitorTestList) {
                if (test.ecuId == ecu.id) {
                    val testComment = if (test.isContinuousMonitorTest) CONTINUOUS_MONITOR_TESTS else NUN_CONTINUOUS_MONITOR_TESTS

                    // Each match copies the current group into a new list and appends the test, so
                    // a group ends up in input order.
                    val commentList: MutableList<MonitorTest> = ArrayList()
                    if (monitorTestMap.containsKey(testComment) && monitorTestMap[testComment] != null) {
                        commentList.addAll(monitorTestMap[testComment]!!)
                    }
                    commentList.add(test)
                    monitorTestMap[testComment] = commentList
                }
            }
        }

        // build report text
        val result = StringBuilder()
        for ((key, currentMonitorTestList) in monitorTestMap) {
            if (currentMonitorTestList != null) {
                // Reversing prints each group in reverse input order, so continuous tests A then C
                // for this ECU come out as C, A.
                Collections.reverse(currentMonitorTestList)

                val stringResId = if (key == CONTINUOUS_MONITOR_TESTS) R.string.continuous_tests_headline else R.string.noncontinuous_tests_headline

                // add continuous or non continuous monitor tests description
                result.append("\n*")
                    .append(context.getString(stringResId))
                    .append("*\n")

                for (test in currentMonitorTestList) {
                    val result_test_id: Int

                    // Unavailable tests read as not supported regardless of completion. Available
                    // ones read as completed or not completed, uppercased in the default locale.
                    if (test.isTestAvailable) {
                        result_test_id = if (test.isTestCompleted) R.string.monitor_tests_result_completed else R.string.monitor_tests_result_not_completed
                    } else {
                        result_test_id = R.string.monitor_tests_result_not_supported
                    }
                    result.append(test.monitorTestName)
                        .append("\t-\t")
                        .append(
                            context.getString(result_test_id).uppercase(
                                Locale.getDefault()
                            )
                        )
                        .append("\n")
                }
            }
        }

        return result.toString()
    }

    companion object {
        /**
         * These keys only select the headline resource and never appear in the report text.
         */
        private const val CONTINUOUS_MONITOR_TESTS: String = "CONTINUOUS_MONITOR_TESTS"
        private const val NUN_CONTINUOUS_MONITOR_TESTS: String = "NUN_CONTINUOUS_MONITOR_TESTS"
    }
}
