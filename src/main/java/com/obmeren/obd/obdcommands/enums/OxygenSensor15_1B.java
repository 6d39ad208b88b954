/*
 * Names the eight oxygen sensor PIDs and builds the service 01 request for each; buildObdCommand
 * prefixes the PID with "01 ", so SENSOR_3 gives "01 16".
 */
package com.obmeren.obd.obdcommands.enums;

import com.obmeren.obd.obdcommands.R;

/**
 * Oxygen sensors 1 to 8 with their PIDs, 14 to 1B (voltage and short term fuel trim).
 */
public enum OxygenSensor15_1B {
    SENSOR_1("14", R.string.oxygen_sensor_1),
    SENSOR_2("15", R.string.oxygen_sensor_2),
    SENSOR_3("16", R.string.oxygen_sensor_3),
    SENSOR_4("17", R.string.oxygen_sensor_4),
    SENSOR_5("18", R.string.oxygen_sensor_5),
    SENSOR_6("19", R.string.oxygen_sensor_6),
    SENSOR_7("1A", R.string.oxygen_sensor_7),
    SENSOR_8("1B", R.string.oxygen_sensor_8);

    /**
     * Two hex digits, sent as is; the sensor number is one plus the PID minus 0x14.
     */
    private final String pid;
    private final int commandName;

    OxygenSensor15_1B(String pid, int commandName) {
        this.pid = pid;
        this.commandName = commandName;
    }

    public final int getCommandName() {
        return commandName;
    }

    public final String buildObdCommand() {
        return "01 " + pid;
    }
}
