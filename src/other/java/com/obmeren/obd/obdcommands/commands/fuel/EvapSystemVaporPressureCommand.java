/*
 * Decodes the evaporative system vapor pressure from a two-byte reply into the pressure field,
 * then reports it in whichever pressure unit UnitSettings currently selects, both as text and as a
 * number. The stored value itself stays unconverted.
 */
package com.obmeren.obd.obdcommands.commands.fuel;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.Locale;

/**
 * Command 01 32 (PID 0x32)
 * Returns the evaporative system vapor pressure.
 */
public class EvapSystemVaporPressureCommand extends ObdCommand {

    /**
     * Protected, so subclasses read the same unconverted value that performCalculations writes.
     */
    protected float pressure = 0.0f;

    public EvapSystemVaporPressureCommand() {
        super(CommandPids.EvapSystemVaporPressureCommand_0132.getPid());
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(4);
        // The 16-bit value at indices 2 and 3 is divided by 4; demo bytes 0F 4C give 3916 / 4 =
        // 979.0.
        pressure = (buffer.get(2) * 256.0f + buffer.get(3)) / 4.0f;
    }

    @Override
    public String getFormattedResult(Context ctx) {
        // The int cast drops the fraction toward zero, so 979.75 is shown as 979 while
        // getNumericResult keeps 979.75.
        int pressureValue = (int) UnitSettings.getPressureUnit().getValue(pressure);
        return String.format(Locale.US, "%d%s", pressureValue,
                UnitSettings.getPressureUnit().getSymbol(ctx));
    }

    @Override
    public String getResultUnit(Context ctx) {
        return UnitSettings.getPressureUnit().getSymbol(ctx);
    }

    @Override
    public float getNumericResult() {
        // This returns the pressure converted to the selected unit, as used by the formatted text.
        return (float) UnitSettings.getPressureUnit().getValue(pressure);
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(R.string.evap_system_vapor_pressure_01_32);
    }

    @Override
    public String[] getDemoCoreCommands() {
        String newCmd = "4" + cmd.substring(1);
        return new String[] {newCmd + " 0F 4C", newCmd + " 1F 2D", newCmd + " 2F 14"};
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }

    @Override
    public String getName() {
        return "EvapSystemVaporPressureCommand";
    }
}
