/*
 * Exposes only the current from the four-byte oxygen sensor reading as the numeric result, with
 * the unit resource for milliamperes. getId appends c so it stays apart from the fuel-air ratio
 * variant of the same sensor.
 */
package com.obmeren.obd.obdcommands.commands.oxygen;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.enums.OxygenSensor34_3B;

/**
 * 0x2Xc
 */
public class OxygenSensor34Command_Current extends OxygenSensor34Command {
    public OxygenSensor34Command_Current(OxygenSensor34_3B commandConfig) {
        super(commandConfig);
    }

    @Override
    public String getCommandName(Context ctx) {
        // Puts the sensor name first, then a dash and a current label.
        return ctx.getString(commandConfig.getCommandName())+" - "+ctx.getString(R.string.oxygen_sensor_extra_current);
    }

    @Override
    public float getNumericResult() {
        return this.current;
    }

    @Override
    public String getResultUnit(Context ctx) {
        return ctx.getResources().getString(R.string.unit_milliampere);
    }

    @Override
    public String getId() {
        return super.getId()+"c";
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }
}
