/*
 * Constants shared by code that reports on connecting to a vehicle: three distinct status codes
 * (100, 200, 300), plus an action name and string keys for progress, receiver and result values.
 */
package com.obmeren.obd.data;

public class ConnectToVehicleKey {
    public static final int STATUS_RUNNING = 100;
    public static final int STATUS_PROGRESS = 200;
    public static final int STATUS_FINISH = 300;

    public static final String PARAM_PROGRESS = "PARAM_PROGRESS";
    public static final String PARAM_RECEIVER = "PARAM_RECEIVER";
    public static final String CONNECTION_TO_VEHICLE_ACTION = "com.obmeren.obdserviceconnectiontovehicle";
    public static final String PARAM_RESULT     = "PARAM_RESULT";
    public static final String PARAM_RESULT_MSG_WHAT  = "PARAM_RESULT_MSG_WHAT";
    public static final String PARAM_RESULT_MSG  = "PARAM_RESULT_MSG";
}
