/*
 * Holds the three CAN response-field layouts (length, line position, service id), all built from
 * one pair of command start and end indices. Each layout is looked up by its
 * ResponseConfiguration.
 */
package com.obmeren.obd.obdcommands.model.customcommandconfiguration;

import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.enums.ResponseConfiguration;

import java.util.HashMap;
import java.util.Map;

public class CanConfigurationManager {

    private final Map<ResponseConfiguration, CanResponseConfiguration> listConfiguration = new HashMap<>();

    /**
     * Every entry shares the same indices, so each layout is measured from the same service-id
     * span.
     */
    public CanConfigurationManager(int responseCmdStartIndex, int responseCmdEndIndex) {

        listConfiguration.put(ResponseConfiguration.responseLength, new CanResponseConfiguration(responseCmdStartIndex, responseCmdEndIndex, ResponseConfiguration.responseLength));
        listConfiguration.put(ResponseConfiguration.responseLinePosition, new CanResponseConfiguration(responseCmdStartIndex, responseCmdEndIndex, ResponseConfiguration.responseLinePosition));
        listConfiguration.put(ResponseConfiguration.responseServiceId, new CanResponseConfiguration(responseCmdStartIndex, responseCmdEndIndex, ResponseConfiguration.responseServiceId));
    }

    public static int getHeadersLength(ObdProtocol protocol){
       return CanResponseConfiguration.getHeadersLength(protocol);
    }

    /**
     * Returns null for any key not stored above, such as responseData, because HashMap.get finds
     * no entry.
     */
    public CanResponseConfiguration getConfiguration(ResponseConfiguration currentConfiguration) {
        return listConfiguration.get(currentConfiguration);
    }
}
