/*
 * Exposes only the fuel-air equivalence ratio of the four-byte oxygen sensor reading as the
 * numeric result. It keeps the parent's request and decoding. getId adds f so this variant and the
 * voltage variant of the same sensor have distinct ids.
 */
package com.obmeren.obd.obdcommands.commands.oxygen;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.enums.OxygenSensor24_2B;

/**
 * 0x1Xf
 */
public class OxygenSensor24Command_FuelAirRatio extends OxygenSensor24Command {
    public OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B commandConfig) {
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
