/*
 * Decodes the monitor status response into named bits and groups them into monitor tests.
 * performCalculations splits the bytes at buffer indices 3, 4 and 5 into keys B0 to B7, C0 to C7
 * and D0 to D7 in bitMap; the monitor test lists pair an availability key with a completeness key,
 * and getNonContinuousMonitorTests first reads B3 to pick spark or compression ignition labels.
 * The list and format methods read bitMap, so performCalculations has to run first.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseMonitorStatusCommand extends ObdCommand {

    public static final int SPARK_IGNITION_ENGINE_TYPE = 0;
    public static final int COMPRESSION_IGNITION_ENGINE_TYPE = 1;

    private static final String TAG = BaseMonitorStatusCommand.class.getSimpleName();
    /**
     * Letter i names the byte at buffer index 3 + i, so this array sets both which bytes are read
     * and the key prefixes.
     */
    protected String[] bitNameLetters = {"B", "C", "D"};
    protected Map<String, Integer> bitMap;

    public BaseMonitorStatusCommand(String command) {
        super(command);
    }

    @Override
    protected void performCalculations() {
        // A new map is built on each calculation instead of clearing the old one, so MonitorTest
        // objects made earlier keep reading the earlier values.
        bitMap = new HashMap<>(bitNameLetters.length * 8);
        for (int i = 0; i < bitNameLetters.length; i++) {
            // Reads indices 3 to 5, so the buffer needs at least six entries.
            final int tempBits = buffer.get(3 + i);
            for (int j = 7; j >= 0; j--) {
                final String key = bitNameLetters[i] + j;
                // For the demo byte C = 0x6D (binary 01101101), C0, C2, C3, C5 and C6 become 1 and
                // the rest 0.
                final int value = ((1 << j) & tempBits) == 0 ? 0 : 1;
                bitMap.put(key, value);
            }
        }
    }

    @Override
    public String getFormattedResult(Context context) {
        final StringBuilder sb = new StringBuilder();
        // HashMap iteration has no fixed order, so the lines are not sorted by key.
        for (String key : bitMap.keySet()) {
            sb.append(key).append(": ").append(bitMap.get(key)).append("\n");
        }
        return sb.toString();
    }

    protected int getEngineIgnitionType() throws ReadProtocolException {
        // performCalculations only stores 0 or 1, so the throw happens when no map has been built
        // yet or B3 is absent.
        if (bitMap == null || !bitMap.containsKey("B3") ||
                (bitMap.get("B3") != SPARK_IGNITION_ENGINE_TYPE &&
                        bitMap.get("B3") != COMPRESSION_IGNITION_ENGINE_TYPE)) {
            Logger.log(TAG + "#getEngineIgnitionType() -> bad engine ignition type");
            throw new ReadProtocolException();
        }
        return bitMap.get("B3");
    }

    public List<MonitorTest> getContinuousMonitorTests(Context context) {
        final List<MonitorTest> list = new ArrayList<>(3);
        // Availability keys are B0 to B2 and completeness keys B4 to B6; with the demo B byte 0x07
        // all three tests are available and complete.
        list.add(new MonitorTest(context.getString(R.string.components_monitor_test), "B2", "B6", bitMap));
        list.add(new MonitorTest(context.getString(R.string.fuel_system_monitor_test), "B1", "B5", bitMap));
        list.add(new MonitorTest(context.getString(R.string.misfire_monitor_test), "B0", "B4", bitMap));
        return list;
    }

    public List<MonitorTest> getNonContinuousMonitorTests(Context context) throws ReadProtocolException {
        // get a specific ignition monitor test type with a list of non continuously monitor test
        // spark ignition monitor test supported
        // compression ignition monitor test supported
        final List<MonitorTest> list = new ArrayList<>(8);
        // A ReadProtocolException from the ignition check propagates before any test is added.
        if (getEngineIgnitionType() == SPARK_IGNITION_ENGINE_TYPE) {
            list.add(new MonitorTest(context.getString(R.string.egr_monitor_test), "C7", "D7", bitMap));
            list.add(new MonitorTest(context.getString(R.string.oxygen_heater_monitor_test), "C6", "D6", bitMap));
            list.add(new MonitorTest(context.getString(R.string.oxygen_monitor_test), "C5", "D5", bitMap));
            list.add(new MonitorTest(context.getString(R.string.refrigerant_monitor_test), "C4", "D4", bitMap));
            list.add(new MonitorTest(context.getString(R.string.secondary_air_monitor_test), "C3", "D3", bitMap));
            list.add(new MonitorTest(context.getString(R.string.evaporative_system_monitor_test), "C2", "D2", bitMap));
            list.add(new MonitorTest(context.getString(R.string.heated_catalyst_monitor_test), "C1", "D1", bitMap));
            list.add(new MonitorTest(context.getString(R.string.catalyst_monitor_test), "C0", "D0", bitMap));
        } else {
            // For compression ignition, keys C4 and C2 are labelled as reserved.
            list.add(new MonitorTest(context.getString(R.string.egr_vvt_monitor_test), "C7", "D7", bitMap));
            list.add(new MonitorTest(context.getString(R.string.pm_filter_monitor_test), "C6", "D6", bitMap));
            list.add(new MonitorTest(context.getString(R.string.exhaust_gas_monitor_test), "C5", "D5", bitMap));
            list.add(new MonitorTest(context.getString(R.string.reserved_monitor_test), "C4", "D4", bitMap));
            list.add(new MonitorTest(context.getString(R.string.boost_pressure_monitor_test), "C3", "D3", bitMap));
            list.add(new MonitorTest(context.getString(R.string.reserved_monitor_test), "C2", "D2", bitMap));
            list.add(new MonitorTest(context.getString(R.string.NOx_monitor_test), "C1", "D1", bitMap));
            list.add(new MonitorTest(context.getString(R.string.NMHC_catalyst_monitor_test), "C0", "D0", bitMap));
        }
        return list;
    }

    @Override
    public String[] getDemoCoreCommands() {
        return new String[]{
                "41 01 00 07 6D 00"};
    }

    public static class MonitorTest {
        private String monitorTestName;
        private Map<String, Integer> bitMap;
        private String keyAvailability;
        private String keyCompleteness;

        /**
         * Keeps a reference to the given map, not a copy, so results follow whatever that map
         * holds when queried.
         */
        public MonitorTest(String monitorTestName, String keyAvailability, String keyCompleteness, Map<String, Integer> bitMap) {
            this.bitMap = bitMap;
            this.keyAvailability = keyAvailability;
            this.keyCompleteness = keyCompleteness;
            this.monitorTestName = monitorTestName;
        }

        public String getMonitorTestName() {
            return monitorTestName;
        }

        public boolean isTestAvailable() {
            // A set availability bit (1) means the test is supported.
            return bitMap.containsKey(keyAvailability) && bitMap.get(keyAvailability) == 1;
        }

        public boolean isTestCompleted() {
            // Completeness is inverted: a cleared bit (0) counts as completed, so the demo D byte
            // 0x00 marks every non-continuous test complete.
            return bitMap.containsKey(keyCompleteness) && bitMap.get(keyCompleteness) == 0;
        }
    }
}
