/*
 * Requests one oxygen sensor and decodes four data bytes into a fuel-air equivalence ratio and a
 * voltage, each built from two bytes. The enum constant builds the command text and gives the
 * display name. performCalculations sets ratio and voltage, which getFormattedResult and the
 * subclasses read.
 */
package com.obmeren.obd.obdcommands.commands.oxygen;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.enums.OxygenSensor24_2B;

import java.util.Locale;

/**
 * Contents OxygenSensor24_2<br/>
 * Fuel-Air equivalence ratio and Voltage<br/>
 * 0x1X
 */
public class OxygenSensor24Command extends ObdCommand {
    final OxygenSensor24_2B commandConfig;
    float ratio;
    float voltage;
    
    public OxygenSensor24Command(OxygenSensor24_2B commandConfig){
        super(commandConfig.buildObdCommand());
        this.commandConfig = commandConfig;
    }

    public OxygenSensor24Command(ObdCommand other) {
        super(other);
        commandConfig = OxygenSensor24_2B.SENSOR_1;
    }

    @Override
    protected void performCalculations() {
        // Indices 2 to 5 are read below, so six entries must be present.
        checkBufferSize(6);
        int ratioA = buffer.get(2);
        int ratioB = buffer.get(3);
        int voltageA = buffer.get(4);
        int voltageB = buffer.get(5);

        // The high byte times 256 plus the low byte is scaled by about 1/32768, so bytes 15 and 76
        // give 3916/32768, about 0.1195. The int sum stays at most 65535 and cannot overflow.
        ratio = ((ratioA * 256) + ratioB) * 3.0517578e-05f;
        // The same two-byte value is scaled by about 1/8192, so bytes 31 and 45 give 7981/8192,
        // about 0.974 V.
        voltage = ((voltageA * 256) + voltageB) * 0.00012207031f;
    }

    @Override
    public String getFormattedResult(Context ctx) {
        return String.format(Locale.US, ctx.getString(R.string.oxygen_sensor_fuel_air_equivalence_ratio), ratio) +
            "\n" + String.format(Locale.US, ctx.getString(R.string.oxygen_sensor_voltage), voltage);
    }

    public float getFuelAirRatio() {
        return this.ratio;
    }

    public float getVoltage() {
        return this.voltage;
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(commandConfig.getCommandName());
    }

    @Override
    public String getName() {
        return "OxygenSensor24Command_"+(commandConfig.ordinal()+1);
    }

    @Override
    public String[] getDemoCoreCommands() {
        String code = "4"+cmd.substring(1);
        // Each demo reply carries two byte pairs after the code: the first pair feeds ratio and
        // the second feeds voltage.
        return new String[]{code+" 0F 4C 1F 2D", code+" 1F 2D 2F 14", code+" 2F 14 3F 76", code+" 3F 76 4F 5A", code+" 4F 5A 0F 4C"};
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }
}
