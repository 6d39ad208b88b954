/*
 * Requests one oxygen sensor and decodes four data bytes into a fuel-air equivalence ratio and a
 * current. The enum constant builds the command text and gives the display name.
 * performCalculations stores ratio and current for getFormattedResult and the subclasses.
 */
package com.obmeren.obd.obdcommands.commands.oxygen;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.enums.OxygenSensor34_3B;

import java.util.Locale;

/**
 * Contents OxygenSensor34_3<br/>
 * Fuel-Air equivalence ratio and Current<br/>
 * 0x2X
 */
public class OxygenSensor34Command extends ObdCommand {
    final OxygenSensor34_3B commandConfig;
    float ratio;
    float current;
    
    public OxygenSensor34Command(OxygenSensor34_3B commandConfig){
        super(commandConfig.buildObdCommand());
        this.commandConfig = commandConfig;
    }

    public OxygenSensor34Command(ObdCommand other) {
        super(other);
        commandConfig = OxygenSensor34_3B.SENSOR_1;
    }

    @Override
    protected void performCalculations() {
        // Indices 2 to 5 are read below, so six entries must be present.
        checkBufferSize(6);
        // The bytes are read into floats so that currentB/256 below keeps its fraction instead of
        // being cut off by integer division.
        float ratioA = buffer.get(2);
        float ratioB = buffer.get(3);
        float currentA = buffer.get(4);
        float currentB = buffer.get(5);

        // Uses the same scaling as the ratio of the voltage-type sensor: bytes 15 and 76 give 3916
        // times about 1/32768, about 0.1195.
        ratio = ((ratioA * 256) + ratioB) * 3.0517578e-05f;
        // The first byte is the whole part offset by 128 and the second is a 1/256 fraction. Bytes
        // 31 and 45 give 31 + 0.176 - 128, about -96.82, and the range runs from -128 to just
        // under 128.
        current = currentA + currentB/256-128;
    }

    @Override
    public String getFormattedResult(Context ctx) {
        return String.format(Locale.US, ctx.getString(R.string.oxygen_sensor_fuel_air_equivalence_ratio), ratio) +
            "\n" + String.format(Locale.US, ctx.getString(R.string.oxygen_sensor_current), current);
    }

    public float getFuelAirRatio() {
        return ratio;
    }

    public float getCurrent() {
        return current;
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(commandConfig.getCommandName());
    }

    @Override
    public String getName() {
        return "OxygenSensor34Command_"+(commandConfig.ordinal()+1);
    }

    @Override
    public String[] getDemoCoreCommands() {
        String code = "4"+cmd.substring(1);
        return new String[]{code+" 0F 4C 1F 2D", code+" 1F 2D 2F 14", code+" 2F 14 3F 76", code+" 3F 76 4F 5A", code+" 4F 5A 0F 4C"};
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 4;
    }
}
