/*
 * Builds one UDSResponseConfiguration per ResponseConfiguration constant when the manager is
 * created and returns them by constant. Each field's UDS layout is therefore built once per
 * manager.
 */
package com.obmeren.obd.obdcommands.model.dtcconfiguration;

import com.obmeren.obd.obdcommands.enums.ResponseConfiguration;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds the UDS layout of every ResponseConfiguration field.
 */
public class UDSConfigurationManager {

    private final Map<ResponseConfiguration, UDSResponseConfiguration> listConfiguration =
            new EnumMap<>(ResponseConfiguration.class);

    /**
     * Because every constant is filled here, getConfiguration gives null only when it is passed
     * null.
     */
    public UDSConfigurationManager() {
        for (ResponseConfiguration configuration : ResponseConfiguration.values()) {
            listConfiguration.put(configuration, new UDSResponseConfiguration(configuration));
        }
    }

    public UDSResponseConfiguration getConfiguration(ResponseConfiguration currentConfiguration) {
        return listConfiguration.get(currentConfiguration);
    }
}
