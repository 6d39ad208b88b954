/*
 * Maps eight oxygen sensors to service 01 PIDs 14 through 1B, each with a short-term fuel trim
 * string resource, and builds the request text for each.
 */
package com.obmeren.obd.obdcommands.enums;

import com.obmeren.obd.obdcommands.R;

public enum OxygenSensor15_1B_STFT {
    SENSOR_1("14", R.string.oxygen_sensor_1_stft),
    SENSOR_2("15", R.string.oxygen_sensor_2_stft),
    SENSOR_3("16", R.string.oxygen_sensor_3_stft),
    SENSOR_4("17", R.string.oxygen_sensor_4_stft),
    SENSOR_5("18", R.string.oxygen_sensor_5_stft),
    SENSOR_6("19", R.string.oxygen_sensor_6_stft),
    SENSOR_7("1A", R.string.oxygen_sensor_7_stft),
    SENSOR_8("1B", R.string.oxygen_sensor_8_stft);

    private final String pid;
    private final int commandName;

    OxygenSensor15_1B_STFT(String pid, int commandName) {
        this.pid = pid;
        this.commandName = commandName;
    }

    public final int getCommandName() {
        return commandName;
    }

    /**
     * Uses the same PIDs as the voltage enum and differs only in the string resource, so SENSOR_7
     * sends "01 1A" here as well.
     */
    public final String buildObdCommand() {
        return "01 " + pid;
    }
}
