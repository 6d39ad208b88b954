/*
 * Builds a lookup from ResponseConfiguration values to prebuilt
 * MonitoringTestResponseConfiguration instances, so callers fetch the layout for a field by its
 * enum key instead of constructing one. The map is filled once in the constructor, and each entry
 * is built with the same value as its key. Every lookup of a key returns the same shared instance,
 * whose only state is a final field.
 */
package com.obmeren.obd.obdcommands.model.onboardmonitortest;

import com.obmeren.obd.obdcommands.enums.ResponseConfiguration;

import java.util.HashMap;
import java.util.Map;

public class MonitoringTestResponseConfigurationManager {
    /**
     * Holds one entry for each of the eleven registered keys; values such as limitTypeComponentID
     * are never added.
     */
    private Map<ResponseConfiguration, MonitoringTestResponseConfiguration> listConfiguration = new HashMap<>();

    public MonitoringTestResponseConfigurationManager() {
        listConfiguration.put(ResponseConfiguration.responseLength, new MonitoringTestResponseConfiguration(ResponseConfiguration.responseLength));
        listConfiguration.put(ResponseConfiguration.responseLinePosition, new MonitoringTestResponseConfiguration(ResponseConfiguration.responseLinePosition));
        listConfiguration.put(ResponseConfiguration.responseServiceId, new MonitoringTestResponseConfiguration(ResponseConfiguration.responseServiceId));
        listConfiguration.put(ResponseConfiguration.reportType, new MonitoringTestResponseConfiguration(ResponseConfiguration.reportType));
        listConfiguration.put(ResponseConfiguration.responseData, new MonitoringTestResponseConfiguration(ResponseConfiguration.responseData));
        listConfiguration.put(ResponseConfiguration.countOfBytesForEachTest, new MonitoringTestResponseConfiguration(ResponseConfiguration.countOfBytesForEachTest));
        listConfiguration.put(ResponseConfiguration.dataTID, new MonitoringTestResponseConfiguration(ResponseConfiguration.dataTID));
        listConfiguration.put(ResponseConfiguration.dataUnitScalingID, new MonitoringTestResponseConfiguration(ResponseConfiguration.dataUnitScalingID));
        listConfiguration.put(ResponseConfiguration.dataTestValue, new MonitoringTestResponseConfiguration(ResponseConfiguration.dataTestValue));
        listConfiguration.put(ResponseConfiguration.dataMin, new MonitoringTestResponseConfiguration(ResponseConfiguration.dataMin));
        listConfiguration.put(ResponseConfiguration.dataMax, new MonitoringTestResponseConfiguration(ResponseConfiguration.dataMax));
    }

    /**
     * Returns null, as HashMap.get does, for any key not registered in the constructor, such as
     * limitTypeComponentID, so callers must handle a missing layout.
     */
    public MonitoringTestResponseConfiguration getConfiguration(ResponseConfiguration configuration) {
        return listConfiguration.get(configuration);
    }
}
