/*
 * Maps ResponseConfiguration keys to prebuilt NonCanMonitoringTestResponseConfiguration instances,
 * filled once in the constructor with each instance built for its own key. It registers only the
 * seven fields used by the non-CAN layout, and lookups return the same shared instance each time.
 */
package com.obmeren.obd.obdcommands.model.onboardmonitortest;

import com.obmeren.obd.obdcommands.enums.ResponseConfiguration;

import java.util.HashMap;
import java.util.Map;

public class NonCanMonitoringTestResponseConfigurationManager {
    private final Map<ResponseConfiguration, NonCanMonitoringTestResponseConfiguration> listConfiguration = new HashMap<>();

    public NonCanMonitoringTestResponseConfigurationManager() {
        listConfiguration.put(ResponseConfiguration.responseServiceId, new NonCanMonitoringTestResponseConfiguration(ResponseConfiguration.responseServiceId));
        listConfiguration.put(ResponseConfiguration.countOfBytesForEachTest, new NonCanMonitoringTestResponseConfiguration(ResponseConfiguration.countOfBytesForEachTest));
        listConfiguration.put(ResponseConfiguration.dataTID, new NonCanMonitoringTestResponseConfiguration(ResponseConfiguration.dataTID));
        listConfiguration.put(ResponseConfiguration.limitTypeComponentID, new NonCanMonitoringTestResponseConfiguration(ResponseConfiguration.limitTypeComponentID));
        listConfiguration.put(ResponseConfiguration.dataTestValue, new NonCanMonitoringTestResponseConfiguration(ResponseConfiguration.dataTestValue));
        listConfiguration.put(ResponseConfiguration.dataMin, new NonCanMonitoringTestResponseConfiguration(ResponseConfiguration.dataMin));
        listConfiguration.put(ResponseConfiguration.dataMax, new NonCanMonitoringTestResponseConfiguration(ResponseConfiguration.dataMax));
    }

    /**
     * Returns null for keys not registered above, for example responseData, responseLength or
     * dataUnitScalingID.
     */
    public NonCanMonitoringTestResponseConfiguration getConfiguration(ResponseConfiguration configuration) {
        return listConfiguration.get(configuration);
    }
}
