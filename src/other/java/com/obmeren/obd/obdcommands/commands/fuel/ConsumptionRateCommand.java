/*
 * Requests the engine fuel rate with command "01 5E" and turns two response bytes into litres per
 * hour, given by getLitersPerHour as a number and by getFormattedResult as text with the unit.
 */
package com.obmeren.obd.obdcommands.commands.fuel;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;

import java.util.Locale;

/**
 * Fuel Consumption Rate
 * 01 5E — Engine fuel rate
 */

public class ConsumptionRateCommand extends ObdCommand {

    /**
     * Stays -1 until performCalculations has run.
     */
    private float fuelRate = -1f;

    public ConsumptionRateCommand() {
        super("01 5E");
    }

    public ConsumptionRateCommand(ConsumptionRateCommand other) {
        super(other);
    }

    /**
     * Calculations
     */
    @Override
    protected void performCalculations() {
        // Reads the third and fourth buffer entries as A*256+B and scales by 0.05, e.g. A=1, B=44
        // gives 300*0.05 = 15.0 L/h.
        fuelRate = (256 * buffer.get(2).intValue() + buffer.get(3).intValue()) * 0.05f; // L/h
    }

    @Override
    public String getFormattedResult(Context context) {
        // Locale.US keeps a dot as the decimal separator, e.g. "15.0L/h".
        return String.format(Locale.US, "%.1f%s", fuelRate, getResultUnit(context));
    }

    public float getLitersPerHour() {
        return fuelRate;
    }

    @Override
    public String getName() {
        return AvailableCommandNames.FUEL_CONSUMPTION_RATE.getValue();
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }

    @Override
    public String getResultUnit(Context context) {
        return "L/h";
    }
}
