/*
 * Requests one oxygen sensor and decodes two data bytes into a voltage and a short-term fuel trim
 * percentage. The enum constant passed in builds the command text and supplies both the display
 * name and the number in getName. performCalculations fills the voltage and percentage fields,
 * which getFormattedResult and the subclasses then read.
 */
package com.obmeren.obd.obdcommands.commands.oxygen;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.enums.OxygenSensor15_1B;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.utils.Logger;

import java.util.Locale;

/**
 * Contents OxygenSensor15_1<br/>
 * Voltage and Short time trim percentage<br/>
 * 0x0X
 */
public class OxygenSensor15Command extends ObdCommand {
    /**
     * Selects the sensor; the copy constructor fixes it to SENSOR_1.
     */
    final OxygenSensor15_1B commandConfig;
    float voltage;
    float percentage;
    
    public OxygenSensor15Command(OxygenSensor15_1B commandConfig){
        super(commandConfig.buildObdCommand());
        this.commandConfig = commandConfig;
    }

    public OxygenSensor15Command(ObdCommand other) {
        super(other);
        commandConfig = OxygenSensor15_1B.SENSOR_1;
    }

    @Override
    protected void performCalculations() {
        // Indices 2 and 3 are read, so at least four entries are needed; a shorter buffer is
        // logged with its contents before the exception is thrown.
        if (buffer.size() <= 3) {
            Logger.log("#performCalculations -> "+getName()+": "+buffer.toString());
            thrownException = new ReadProtocolException();
            throw thrownException;
        }
        // Each unit of the first data byte is 0.005 V, so a byte of 15 gives 0.075 V.
        voltage = buffer.get(2) * 0.005f;
        // A byte of 128 maps to 0 %, 0 to -100 % and 255 to 99.21875 %; a byte of 76 gives
        // 76*100/128-100 = -40.625.
        percentage = buffer.get(3) * 100.0f / 128 - 100;
    }

    @Override
    public String getFormattedResult(Context ctx) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        return String.format(Locale.US, ctx.getString(R.string.oxygen_sensor_voltage), voltage) +
            "\n" +
            String.format(Locale.US, ctx.getString(R.string.oxygen_sensor_short_term_fuel_trim), percentage);
    }

    public float getPercentage() {
        return percentage;
    }

    public float getVoltage() {
        return voltage;
    }

    @Override
    public String getName() {
        // The ordinal is zero-based, so the first enum constant yields the suffix _1.
        return "OxygenSensor15Command_"+(commandConfig.ordinal()+1);
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(commandConfig.getCommandName());
    }

    @Override
    public String[] getDemoCoreCommands() {
        String code = "4"+cmd.substring(1);
        return new String[]{code+" 0F 4C", code+" 1F 2D", code+" 2F 14", code+" 3F 76", code+" 4F 5A"};
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 2;
    }
}
