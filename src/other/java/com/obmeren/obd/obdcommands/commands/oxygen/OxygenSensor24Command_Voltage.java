/*
 * Exposes only the voltage from the four-byte oxygen sensor reading as the numeric result, with a
 * voltage unit. It reuses the parent's decoding. The id gets a v suffix so it stays distinct from
 * the ratio variant built for the same sensor.
 */
package com.obmeren.obd.obdcommands.commands.oxygen;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.enums.OxygenSensor24_2B;

/**
 * 0x1Xv
 */
public class OxygenSensor24Command_Voltage extends OxygenSensor24Command {
    public OxygenSensor24Command_Voltage(OxygenSensor24_2B commandConfig) {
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
        return 4;
    }
}
