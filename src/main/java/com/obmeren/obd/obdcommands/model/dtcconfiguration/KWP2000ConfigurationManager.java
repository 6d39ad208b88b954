/*
 * Builds one KWP2000ResponseConfiguration per ResponseConfiguration constant when the manager is
 * created, then hands them out by constant. Callers therefore share one layout object per field
 * instead of building their own.
 */
package com.obmeren.obd.obdcommands.model.dtcconfiguration;

import com.obmeren.obd.obdcommands.enums.ResponseConfiguration;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds the KWP2000 layout of every ResponseConfiguration field.
 */
public class KWP2000ConfigurationManager {

    private final Map<ResponseConfiguration, KWP2000ResponseConfiguration> listConfiguration =
            new EnumMap<>(ResponseConfiguration.class);

    /**
     * Every constant is put in here, so getConfiguration returns null only for a null key, which
     * EnumMap.get answers with null.
     */
    public KWP2000ConfigurationManager() {
        for (ResponseConfiguration configuration : ResponseConfiguration.values()) {
            listConfiguration.put(configuration, new KWP2000ResponseConfiguration(configuration));
        }
    }

    public KWP2000ResponseConfiguration getConfiguration(ResponseConfiguration currentConfiguration) {
        return listConfiguration.get(currentConfiguration);
    }
}
