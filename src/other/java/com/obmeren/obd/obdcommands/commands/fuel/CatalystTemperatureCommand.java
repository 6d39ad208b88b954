/*
 * Decodes a two-byte catalyst temperature reply for the sensor chosen by a CatalystTemperature
 * entry, which also supplies the request and the display name. performCalculations stores the raw
 * value, and the result getters convert it with the unit currently set in UnitSettings.
 */
package com.obmeren.obd.obdcommands.commands.fuel;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.enums.CatalystTemperature;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.Locale;

public class CatalystTemperatureCommand extends ObdCommand {

    private float temperature = 0.0f;
    /**
     * Enum entry this command was built for; it fixes the localized command name and the numeric
     * suffix of getName.
     */
    private final CatalystTemperature commandConfig;

    public CatalystTemperatureCommand(CatalystTemperature commandConfig) {
        super(commandConfig.buildObdCommand());
        this.commandConfig = commandConfig;
    }

    public CatalystTemperatureCommand(ObdCommand other) {
        super(other);
        // A command built from another catalyst temperature command keeps its enum entry; any other
        // command falls back to BANK_1_SENSOR_1.
        commandConfig = other instanceof CatalystTemperatureCommand
                ? ((CatalystTemperatureCommand) other).commandConfig
                : CatalystTemperature.BANK_1_SENSOR_1;
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(4);
        // The bytes at indices 2 and 3 form a 16-bit value scaled by 0.1 and offset by -40; the
        // demo bytes 0F 4C give 3916 / 10 - 40 = 351.6.
        temperature = ((buffer.get(2) * 256.0f) + buffer.get(3)) / 10.0f - 40.0f;
    }

    @Override
    public String getFormattedResult(Context ctx) {
        float temp = UnitSettings.getTemperatureUnit().getValue(temperature);
        return String.format(Locale.US, "%.1f%s", temp,
                UnitSettings.getTemperatureUnit().getSymbol(ctx));
    }

    @Override
    public String getResultUnit(Context ctx) {
        return UnitSettings.getTemperatureUnit().getSymbol(ctx);
    }

    @Override
    public float getNumericResult() {
        return UnitSettings.getTemperatureUnit().getValue(temperature);
    }

    /**
     * Returns the raw decoded value, without the unit conversion applied by getNumericResult and
     * getFormattedResult.
     */
    public float getTemperature() {
        return temperature;
    }

    @Override
    public String getName() {
        // The suffix follows enum order, so the entry at ordinal 0 yields
        // CatalystTemperatureCommand_1 and reordering the enum renames the commands.
        return "CatalystTemperatureCommand_" + (commandConfig.ordinal() + 1);
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(commandConfig.getCommandName());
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
}
