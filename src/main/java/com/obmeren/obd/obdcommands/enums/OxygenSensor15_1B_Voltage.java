/*
 * Maps eight oxygen sensors to service 01 PIDs 14 through 1B, each with a voltage string resource,
 * and builds the request text for each.
 */
package com.obmeren.obd.obdcommands.enums;

import com.obmeren.obd.obdcommands.R;

public enum OxygenSensor15_1B_Voltage {
    SENSOR_1("14", R.string.oxygen_sensor_1),
    SENSOR_2("15", R.string.oxygen_sensor_2),
    SENSOR_3("16", R.string.oxygen_sensor_3),
    SENSOR_4("17", R.string.oxygen_sensor_4),
    SENSOR_5("18", R.string.oxygen_sensor_5),
    SENSOR_6("19", R.string.oxygen_sensor_6),
    SENSOR_7("1A", R.string.oxygen_sensor_7),
    SENSOR_8("1B", R.string.oxygen_sensor_8);

    private final String pid;
    private final int commandName;

    OxygenSensor15_1B_Voltage(String pid, int commandName) {
        this.pid = pid;
        this.commandName = commandName;
    }

    public final int getCommandName() {
        return commandName;
    }

    /**
     * Joins "01 " and the PID exactly as stored, in uppercase hex, so SENSOR_1 gives "01 14".
     */
    public final String buildObdCommand() {
        return "01 " + pid;
    }
}
