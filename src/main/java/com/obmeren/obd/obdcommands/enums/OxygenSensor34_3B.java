/*
 * Pairs eight lambda sensor positions with service 01 PIDs 34 through 3B and a string resource,
 * and builds the request text for each.
 */
package com.obmeren.obd.obdcommands.enums;

import com.obmeren.obd.obdcommands.R;

public enum OxygenSensor34_3B {
    SENSOR_1("34", R.string.lambda_sensor_pid_34),
    SENSOR_2("35", R.string.lambda_sensor_pid_35),
    SENSOR_3("36", R.string.lambda_sensor_pid_36),
    SENSOR_4("37", R.string.lambda_sensor_pid_37),
    SENSOR_5("38", R.string.lambda_sensor_pid_38),
    SENSOR_6("39", R.string.lambda_sensor_pid_39),
    SENSOR_7("3A", R.string.lambda_sensor_pid_3A),
    SENSOR_8("3B", R.string.lambda_sensor_pid_3B);

    private final String pid;
    private final int commandName;

    OxygenSensor34_3B(String pid, int commandName) {
        this.pid = pid;
        this.commandName = commandName;
    }

    public final int getCommandName() {
        return commandName;
    }

    /**
     * Prefixes the PID with "01 ", so SENSOR_7 yields "01 3A". The resource returned by
     * getCommandName is not part of the request.
     */
    public final String buildObdCommand() {
        return "01 " + pid;
    }
}
