/*
 * Exposes only the short-term fuel trim of an oxygen sensor reading as a single numeric result in
 * percent. It reuses the parent's request and its decoding of the two data bytes. getId appends s
 * so that this command and the voltage variant for the same sensor keep distinct ids.
 */
package com.obmeren.obd.obdcommands.commands.oxygen;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.enums.OxygenSensor15_1B;

/**
 * 0x0Xs
 */
public class OxygenSensor15Command_ShortTermFuelTrim extends OxygenSensor15Command {
    public OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B commandConfig) {
        super(commandConfig);
    }

    @Override
    public String getCommandName(Context ctx) {
        // Adds a fuel trim label after the sensor's name so the two views of one reading can be
        // told apart.
        return ctx.getString(commandConfig.getCommandName())+" - "+ctx.getString(R.string.oxygen_sensor_extra_short_term_fuel_trim);
    }

    @Override
    public float getNumericResult() {
        return this.percentage;
    }

    @Override
    public String getResultUnit(Context ctx) {
        return ctx.getResources().getString(R.string.unit_percent);
    }

    @Override
    public String getId() {
        return super.getId()+"s";
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }
}
