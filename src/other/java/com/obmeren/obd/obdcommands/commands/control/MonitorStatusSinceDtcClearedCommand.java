/*
 * Sends the literal command "01 41" and leaves decoding of its four data bytes to
 * BaseMonitorStatusCommand.
 */
package com.obmeren.obd.obdcommands.commands.control;

public class MonitorStatusSinceDtcClearedCommand extends BaseMonitorStatusCommand {

    public MonitorStatusSinceDtcClearedCommand() {
        super("01 41");
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }
}
