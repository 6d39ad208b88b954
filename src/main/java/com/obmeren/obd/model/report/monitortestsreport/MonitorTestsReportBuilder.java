/*
 * Appends a per-ECU monitor test section to the base report text. build takes the output of the
 * inherited builder, walks the ECUs held by the Session singleton, and writes a numbered ECU
 * heading followed by the block from addMonitorTestInformation. That block filters the shared test
 * list by ECU id and splits it into continuous and non-continuous groups. Each group is printed
 * under its headline, with one status line per test.
 */
package com.obmeren.obd.model.report.monitortestsreport;

import android.content.Context;

import com.obmeren.obd.R;
import com.obmeren.obd.model.report.ReportBuilder;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.model.monitorstatus.MonitorTest;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MonitorTestsReportBuilder extends ReportBuilder {

    /**
     * Holds the tests for every ECU; each ECU's section picks its own entries from this list by
     * id.
     */
    private final List<MonitorTest> monitorTestResultList;

    public MonitorTestsReportBuilder(Map<String, List<ObdCommand<?, ?>>> commands, List<MonitorTest> monitorTestResultList) {
        super(commands);
        this.monitorTestResultList = monitorTestResultList;
    }

    @Override
    public String getTitleReport(Context ctx) {
        return ctx.getString(R.string.txt_monitor_tests_report);
    }

    @Override
    public String build(Context ctx) {
        String report = super.build(ctx);

        StringBuilder sb = new StringBuilder(report);

        // Without a session or an ECU array, only the inherited report text is returned.
        if (Session.getInstance() != null && Session.getInstance().getEcuArray() != null) {
            // ECUs are numbered from 1 in array order, so two ECUs get headings starting "1.\t"
            // and "2.\t".
            int i = 1;
            for (Ecu ecu : Session.getInstance().getEcuArray()) {
                sb.append(i).append(".\t").append(ecu.getName()).append("\n");

                sb.append(addMonitorTestInformation(ctx, ecu, monitorTestResultList));
                sb.append("\n");

                i++;
            }
        }
        return sb.toString();
    }

    private String addMonitorTestInformation(Context ctx, Ecu ecu, List<MonitorTest> list) {
        Map<String, List<MonitorTest>> testsMap = new LinkedHashMap<>();
        // Both keys are seeded with null so the LinkedHashMap keeps continuous before
        // non-continuous. It also means both headlines are printed even when an ECU has no tests
        // of that kind.
        testsMap.put("CONTINUOUS_MONITOR_TESTS", null);
        testsMap.put("NUN_CONTINUOUS_MONITOR_TESTS", null);

        // Group this ECU's tests into continuous and non-continuous ones
        for (MonitorTest monitorTest : list) {
            if (monitorTest.getEcuId().equals(ecu.getId())) {
                String key;
                if (monitorTest.isContinuousMonitorTest()) {
                    key = "CONTINUOUS_MONITOR_TESTS";
                } else {
                    key = "NUN_CONTINUOUS_MONITOR_TESTS";
                }
                // A fresh list is built on each add, so the lists in the map belong to this call.
                // Reversing them below leaves the caller's list in its original order.
                List<MonitorTest> listNewTests = new ArrayList<>();
                if (testsMap.containsKey(key) && testsMap.get(key) != null) {
                    listNewTests.addAll(testsMap.get(key));
                }
                listNewTests.add(monitorTest);
                testsMap.put(key, listNewTests);
            }
        }

        // Print result
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<MonitorTest>> testsEntry : testsMap.entrySet()) {
            int strRes = 0;
            if (testsEntry.getKey().equals("CONTINUOUS_MONITOR_TESTS")) {
                strRes = R.string.continuous_tests_headline;
            } else {
                strRes = R.string.noncontinuous_tests_headline;
            }
            sb.append("\n*").append(ctx.getString(strRes)).append("*\n");
            List<MonitorTest> listTest = testsEntry.getValue();
            // A group with no tests still gets its headline, just no lines under it.
            if (listTest == null) {
                continue;
            }
            // Lines come out in reverse of input order: continuous tests A then B print as B then
            // A.
            Collections.reverse(listTest);
            for (MonitorTest monitorTest : listTest) {
                // A test that is not available shows as not supported, whatever its completed
                // flag. Otherwise it shows as completed or not completed, and the text is
                // upper-cased.
                strRes = monitorTest.isTestAvailable()
                        ?
                        monitorTest.isTestCompleted()
                                ? R.string.monitor_tests_result_completed
                                : R.string.monitor_tests_result_not_completed
                        : R.string.monitor_tests_result_not_supported;
                sb.append(monitorTest.getMonitorTestName())
                        .append("\t-\t")
                        .append(ctx.getString(strRes).toUpperCase())
                        .append("\n");
            }
        }
        return sb.toString();
    }
}
