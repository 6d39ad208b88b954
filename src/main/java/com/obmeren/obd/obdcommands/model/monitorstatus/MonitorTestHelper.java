/*
 * Turns a map of named status bits for one ECU into two lists of MonitorTest entries with
 * localized names: three continuous tests and eight non-continuous tests. Each test reads one key
 * for availability and a second key for completion. A value of 1 means available, a value of 0
 * means completed, and an absent key means false for either. The non-continuous names depend on
 * the engine type, but the keys they read stay the same. The lists are filled once in the
 * constructor, and the getters return those same instances.
 */
package com.obmeren.obd.obdcommands.model.monitorstatus;

import static com.obmeren.obd.obdcommands.model.monitorstatus.MonitorTest.CONTINUOUS_MONITOR_TESTS;
import static com.obmeren.obd.obdcommands.model.monitorstatus.MonitorTest.NUN_CONTINUOUS_MONITOR_TESTS;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MonitorTestHelper {

    /**
     * Engine type 0 selects the spark-ignition names; any other value selects the second set.
     */
    public final static int SPARK_IGNITION_ENGINE_TYPE = 0;

    /**
     * Public and final but still mutable; callers reach the same instances that the getters
     * return.
     */
    public final List<MonitorTest> continuousTests = new ArrayList<>();
    public final List<MonitorTest> nonContinuousTests = new ArrayList<>();
    private final Map<String, Integer> bitMap;

    public MonitorTestHelper(Context context, String ecuID, int engineType, Map<String, Integer> bitMap) {
        // bitMap must be assigned before the builders run, since both builders read it through
        // isTestAvailable and isTestCompleted.
        this.bitMap = bitMap;
        // With a null ecuID both lists stay empty, and nothing is read from bitMap or context.
        if (ecuID!=null) {
            continuousTests.addAll(getContinuousMonitorTests(context, ecuID));
            nonContinuousTests.addAll(getNonContinuousMonitorTests(context, ecuID, engineType));
        }
    }

    private List<MonitorTest> getContinuousMonitorTests(Context context, String ecuID) {
        final List<MonitorTest> continuousTests = new ArrayList<>(3);

        // Entries go from the highest key down: availability keys B2, B1 and B0 pair with
        // completion keys B6, B5 and B4.
        continuousTests.add(new MonitorTest(ecuID, CONTINUOUS_MONITOR_TESTS,
                context.getString(R.string.components_monitor_test),
                isTestAvailable("B2"),
                isTestCompleted("B6")));

        continuousTests.add(new MonitorTest(ecuID, CONTINUOUS_MONITOR_TESTS,
                context.getString(R.string.fuel_system_monitor_test),
                isTestAvailable("B1"),
                isTestCompleted("B5")));

        continuousTests.add(new MonitorTest(ecuID, CONTINUOUS_MONITOR_TESTS,
                context.getString(R.string.misfire_monitor_test),
                isTestAvailable("B0"),
                isTestCompleted("B4")));

        return continuousTests;
    }

    /**
     * The constructor calls this without declaring ReadProtocolException, so that exception must
     * be unchecked.
     */
    private List<MonitorTest> getNonContinuousMonitorTests(Context context, String ecuID, int engineType)
            throws ReadProtocolException {
        final List<MonitorTest> nonContinuousTests = new ArrayList<>(8);
        // Both branches read the same keys, C7 to C0 for availability and D7 to D0 for completion,
        // in that order. Only the names differ, so list positions line up across engine types.
        if(engineType == SPARK_IGNITION_ENGINE_TYPE){
            nonContinuousTests.add(new MonitorTest(ecuID, NUN_CONTINUOUS_MONITOR_TESTS,
                    context.getString(R.string.egr_vvt_monitor_test),
                    isTestAvailable("C7"),
                    isTestCompleted("D7")));

            nonContinuousTests.add(new MonitorTest(ecuID, NUN_CONTINUOUS_MONITOR_TESTS,
                    context.getString(R.string.oxygen_heater_monitor_test),
                    isTestAvailable("C6"),
                    isTestCompleted("D6")));

            nonContinuousTests.add(new MonitorTest(ecuID, NUN_CONTINUOUS_MONITOR_TESTS,
                    context.getString(R.string.oxygen_monitor_test),
                    isTestAvailable("C5"),
                    isTestCompleted("D5")));

            nonContinuousTests.add(new MonitorTest(ecuID, NUN_CONTINUOUS_MONITOR_TESTS,
                    context.getString(R.string.gasoline_particulate_filter_monitor),
                    isTestAvailable("C4"),
                    isTestCompleted("D4")));

            nonContinuousTests.add(new MonitorTest(ecuID,  NUN_CONTINUOUS_MONITOR_TESTS,
                    context.getString(R.string.secondary_air_monitor_test),
                    isTestAvailable("C3"),
                    isTestCompleted("D3")));

            nonContinuousTests.add(new MonitorTest(ecuID, NUN_CONTINUOUS_MONITOR_TESTS,
                    context.getString(R.string.evaporative_system_monitor_test),
                    isTestAvailable("C2"),
                    isTestCompleted("D2")));

            nonContinuousTests.add(new MonitorTest(ecuID, NUN_CONTINUOUS_MONITOR_TESTS,
                    context.getString(R.string.heated_catalyst_monitor_test),
                    isTestAvailable("C1"),
                    isTestCompleted("D1")));

            nonContinuousTests.add(new MonitorTest(ecuID, NUN_CONTINUOUS_MONITOR_TESTS,
                    context.getString(R.string.catalyst_monitor_test),
                    isTestAvailable("C0"),
                    isTestCompleted("D0")));
        } else {
            nonContinuousTests.add(new MonitorTest(ecuID, NUN_CONTINUOUS_MONITOR_TESTS,
                    context.getString(R.string.egr_vvt_monitor_test),
                    isTestAvailable("C7"),
                    isTestCompleted("D7")));

            nonContinuousTests.add(new MonitorTest(ecuID, NUN_CONTINUOUS_MONITOR_TESTS,
                    context.getString(R.string.pm_filter_monitor_test),
                    isTestAvailable("C6"),
                    isTestCompleted("D6")));

            nonContinuousTests.add(new MonitorTest(ecuID, NUN_CONTINUOUS_MONITOR_TESTS,
                    context.getString(R.string.exhaust_gas_monitor_test),
                    isTestAvailable("C5"),
                    isTestCompleted("D5")));

            // The reserved name appears twice in this branch, at C4/D4 and C2/D2, so two entries
            // share a name and therefore the same MonitorTest key.
            nonContinuousTests.add(new MonitorTest(ecuID, NUN_CONTINUOUS_MONITOR_TESTS,
                    context.getString(R.string.reserved_monitor_test),
                    isTestAvailable("C4"),
                    isTestCompleted("D4")));

            nonContinuousTests.add(new MonitorTest(ecuID,  NUN_CONTINUOUS_MONITOR_TESTS,
                    context.getString(R.string.boost_pressure_monitor_test),
                    isTestAvailable("C3"),
                    isTestCompleted("D3")));

            nonContinuousTests.add(new MonitorTest(ecuID, NUN_CONTINUOUS_MONITOR_TESTS,
                    context.getString(R.string.reserved_monitor_test),
                    isTestAvailable("C2"),
                    isTestCompleted("D2")));

            nonContinuousTests.add(new MonitorTest(ecuID, NUN_CONTINUOUS_MONITOR_TESTS,
                    context.getString(R.string.NOx_monitor_test),
                    isTestAvailable("C1"),
                    isTestCompleted("D1")));

            nonContinuousTests.add(new MonitorTest(ecuID, NUN_CONTINUOUS_MONITOR_TESTS,
                    context.getString(R.string.NMHC_catalyst_monitor_test),
                    isTestAvailable("C0"),
                    isTestCompleted("D0")));
        }
        return nonContinuousTests;
    }

    /**
     * True only when the key exists and maps to 1; any other value, including 0, gives false.
     */
    private boolean isTestAvailable(String bit) {
        if (bitMap.containsKey(bit)) {
            return bitMap.get(bit) == 1;
        }
        return false;
    }

    /**
     * True only when the key exists and maps to 0, so a missing key reads as not completed. For
     * example, {"B6"=0} completes the first continuous test, while {} leaves it incomplete.
     */
    private boolean isTestCompleted(String bit) {
        if (bitMap.containsKey(bit)) {
            return bitMap.get(bit) == 0;
        }
        return false;
    }

    /**
     * Returns the list filled in the constructor, not a copy, so changes by the caller show in
     * continuousTests.
     */
    public List<MonitorTest> getContinuousMonitorTests() {
        return continuousTests;
    }

    public List<MonitorTest> getNonContinuousMonitorTests() {
        return nonContinuousTests;
    }
}
