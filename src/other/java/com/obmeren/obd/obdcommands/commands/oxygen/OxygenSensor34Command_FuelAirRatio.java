/*
 * Exposes only the fuel-air equivalence ratio of the ratio-and-current oxygen sensor reading as
 * the numeric result, keeping the parent's decoding. getId adds f so the id differs from the
 * current variant of the same sensor.
 */
package com.obmeren.obd.obdcommands.commands.oxygen;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.enums.OxygenSensor34_3B;

/**
 * 0x2Xf
 */
public class OxygenSensor34Command_FuelAirRatio extends OxygenSensor34Command {
    public OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B commandConfig) {
        super(commandConfig);
    }

    @Override
    public String getCommandName(Context ctx) {
        // Puts the sensor name first, then a dash and a ratio label.
        return ctx.getString(commandConfig.getCommandName())+" - "+ctx.getString(R.string.oxygen_sensor_extra_fuel_air_equivalence_ratio);
    }

    @Override
    public float getNumericResult() {
        return this.ratio;
    }

    @Override
    public String getId() {
        return super.getId()+"f";
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }
}
