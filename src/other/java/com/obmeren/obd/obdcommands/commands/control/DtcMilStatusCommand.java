/*
 * Decides whether the malfunction lamp is on from bit 7 of the first data byte of the reply. The
 * result is shown as on/off text and also raises a warning status.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;

public class DtcMilStatusCommand extends ObdCommand {
    private boolean milOn = false;

    public DtcMilStatusCommand() {
        super(CommandPids.DtcMilStatusCommand_0101.getPid());
    }


    public DtcMilStatusCommand(DtcMilStatusCommand other) {
        super(other);
    }

    @Override
    protected void performCalculations() {
        int val = buffer.get(2);
        // Mask 0x80 keeps only the lamp bit. The demo byte 80 makes milOn true, while 02 would
        // make it false.
        milOn = ((val & 0x80) == 0x80);
    }

    public boolean getMilOn() {
        return milOn;
    }

    @Override
    public String getFormattedResult(Context context) {
        return (milOn) ? context.getString(R.string.status_on) : context.getString(R.string.status_off);
    }

    @Override
    public String getName() {
        return AvailableCommandNames.DTC_MIL_STATUS.getValue();
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.DTC_MIL_STATUS.getName());
    }

    @Override
    public String getId() {
        // The suffix keeps this id apart from other commands on the same PID, such as
        // MonitorStatusCommand with "_2".
        return super.getId().concat("_1");
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }

    @Override
    public int getResultStatus() {
        // A lit lamp reports -1, the same warning status DtcNumberCommand uses for stored codes.
        return milOn ? -1 : super.getResultStatus();
    }

    @Override
    public String[] getDemoCoreCommands() {
        return new String[]{"41 01 80 07 E1 00"};
    }
}
