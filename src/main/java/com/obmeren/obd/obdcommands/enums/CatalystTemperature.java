/*
 * Maps four catalyst-temperature sensor positions to their OBD PID and a display string resource,
 * and builds the service 01 request text for each.
 */
package com.obmeren.obd.obdcommands.enums;

import com.obmeren.obd.obdcommands.R;

public enum CatalystTemperature {
    BANK_1_SENSOR_1("3C", R.string.pid_013C_catalyst_temperature_b1_s1),
    BANK_2_SENSOR_1("3D", R.string.pid_013D_catalyst_temperature_b2_s1),
    BANK_1_SENSOR_2("3E", R.string.pid_013E_catalyst_temperature_b1_s2),
    BANK_2_SENSOR_2("3F", R.string.pid_013F_catalyst_temperature_b2_s2);

    private final String pid;
    private final int commandName;

    CatalystTemperature(String pid, int commandName) {
        this.pid = pid;
        this.commandName = commandName;
    }

    public final int getCommandName() {
        return commandName;
    }

    /**
     * Prefixes the stored PID with "01 ", so BANK_2_SENSOR_1 yields "01 3D".
     */
    public final String buildObdCommand() {
        return "01 " + pid;
    }
}
