/*
 * Pairs eight lambda sensor positions with service 01 PIDs 24 through 2B and a string resource,
 * and builds the request text for each.
 */
package com.obmeren.obd.obdcommands.enums;

import com.obmeren.obd.obdcommands.R;

public enum OxygenSensor24_2B {
    SENSOR_1("24", R.string.lambda_sensor_pid_24),
    SENSOR_2("25", R.string.lambda_sensor_pid_25),
    SENSOR_3("26", R.string.lambda_sensor_pid_26),
    SENSOR_4("27", R.string.lambda_sensor_pid_27),
    SENSOR_5("28", R.string.lambda_sensor_pid_28),
    SENSOR_6("29", R.string.lambda_sensor_pid_29),
    SENSOR_7("2A", R.string.lambda_sensor_pid_2A),
    SENSOR_8("2B", R.string.lambda_sensor_pid_2B);

    private final String pid;
    private final int commandName;

    OxygenSensor24_2B(String pid, int commandName) {
        this.pid = pid;
        this.commandName = commandName;
    }

    public final int getCommandName() {
        return commandName;
    }

    /**
     * Prefixes the PID with "01 ", so SENSOR_8 yields "01 2B". The resource returned by
     * getCommandName is not part of the request.
     */
    public final String buildObdCommand() {
        return "01 " + pid;
    }
}
