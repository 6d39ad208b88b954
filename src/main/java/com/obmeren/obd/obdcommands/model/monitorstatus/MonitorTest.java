/*
 * Holds one readiness monitor test of an ECU: its display name, whether it is available and
 * completed, and which of the two group keys it belongs to.
 */
package com.obmeren.obd.obdcommands.model.monitorstatus;

import com.obmeren.obd.obdcommands.model.BaseModel;

public class MonitorTest implements BaseModel {

    private final boolean isTestAvailable;
    private final boolean isTestCompleted;
    private final String ecuID;
    private final String typeKey;
    private final String monitorTestName;

    public final static String CONTINUOUS_MONITOR_TESTS = "CONTINUOUS_MONITOR_TESTS";
    public final static String NUN_CONTINUOUS_MONITOR_TESTS = "NUN_CONTINUOUS_MONITOR_TESTS";

    public MonitorTest(String ecuID, String typeKey, String monitorTestName,
                       boolean isTestAvailable, boolean isTestCompleted) {
        this.ecuID = ecuID;
        this.typeKey = typeKey;
        this.isTestAvailable = isTestAvailable;
        this.isTestCompleted = isTestCompleted;
        this.monitorTestName = monitorTestName;
    }

    @Override
    public String getEcuId() {
        return ecuID;
    }

    @Override
    public String getKey() {
        // Joins ecuID, typeKey and name with underscores. For example, ecu "7E8", the continuous
        // group and name "Misfire" give "7E8_CONTINUOUS_MONITOR_TESTS_Misfire".
        return ecuID + "_" + typeKey + "_" + monitorTestName;
    }

    public String getMonitorTestName() {
        return monitorTestName;
    }

    public boolean isContinuousMonitorTest() {
        // Exact string match; a typeKey other than the two constants makes both checks false.
        return typeKey.equals(CONTINUOUS_MONITOR_TESTS);
    }

    public boolean isNonContinuousMonitorTest() {
        return typeKey.equals(NUN_CONTINUOUS_MONITOR_TESTS);
    }

    public boolean isTestAvailable() {
        return isTestAvailable;
    }

    public boolean isTestCompleted() {
        return isTestCompleted;
    }

    @Override
    public boolean isValidRawData() {
        // Returns true unconditionally; the values are fixed at construction.
        return true;
    }
}
