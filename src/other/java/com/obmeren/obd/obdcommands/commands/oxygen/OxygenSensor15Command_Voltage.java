/*
 * Exposes only the voltage of an oxygen sensor reading as a single numeric result. It reuses the
 * parent's request and its decoding of the two data bytes. getId appends v so the id differs from
 * the fuel trim variant of the same sensor.
 */
package com.obmeren.obd.obdcommands.commands.oxygen;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.enums.OxygenSensor15_1B;

/**
 * 0x0Xv
 */
public class OxygenSensor15Command_Voltage extends OxygenSensor15Command {
    public OxygenSensor15Command_Voltage(OxygenSensor15_1B commandConfig) {
        super(commandConfig);
    }

    @Override
    public String getCommandName(Context ctx) {
        // Puts the parent's sensor name first, then a dash and a voltage label.
        return ctx.getString(commandConfig.getCommandName())+" - "+ctx.getString(R.string.oxygen_sensor_extra_voltage);
    }

    @Override
    public float getNumericResult() {
        return this.voltage;
    }

    @Override
    public String getResultUnit(Context ctx) {
        return ctx.getString(R.string.unit_voltage);
    }

    @Override
    public String getId() {
        return super.getId()+"v";
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }
}
