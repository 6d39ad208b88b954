/*
 * Holds the non-CAN service-id and data layouts, both built from one pair of start and end indices
 * and looked up by ResponseConfiguration.
 */
package com.obmeren.obd.obdcommands.model.customcommandconfiguration;

import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.enums.ResponseConfiguration;

import java.util.HashMap;
import java.util.Map;

public class NoCanConfigurationManager {

    private final Map<ResponseConfiguration, NoCanResponseConfiguration> listConfiguration = new HashMap<>();

    /**
     * Only these two kinds are stored, so getConfiguration returns null for responseLength or
     * responseLinePosition.
     */
    public NoCanConfigurationManager(int responseCmdStartIndex, int responseCmdEndIndex) {

        listConfiguration.put(ResponseConfiguration.responseServiceId, new NoCanResponseConfiguration(responseCmdStartIndex, responseCmdEndIndex, ResponseConfiguration.responseServiceId));
        listConfiguration.put(ResponseConfiguration.responseData, new NoCanResponseConfiguration(responseCmdStartIndex, responseCmdEndIndex, ResponseConfiguration.responseData));
    }

    /**
     * Gives 6 for a non-CAN protocol and -1 for a CAN protocol or null.
     */
    public static int getHeadersLength(ObdProtocol protocol){
       return NoCanResponseConfiguration.getHeadersLength(protocol);
    }

    public NoCanResponseConfiguration getConfiguration(ResponseConfiguration currentConfiguration) {
        return listConfiguration.get(currentConfiguration);
    }
}
