/*
 * Gives the lowest and highest value that some service 01 command classes can report, keyed by the
 * class's canonical name as a string. finedCommandRageByClassName scans the ten entries and
 * returns the first whose name is equal to the one given. A renamed or moved class therefore loses
 * its range without any error.
 */
package com.obmeren.obd.obdcommands.enums;

/**
 * The value range of a command (by its class's canonical name), as its OBD-II PID can encode it.
 */
public enum CommandRangeValue {
    ENGINE_LOAD("com.obmeren.obd.obdcommands.commands.engine.obdservice01.LoadCommand", 0f, 100f),
    /**
     * One byte minus 40: a byte of 0 gives -40 and 255 gives 215.
     */
    COOLANT_TEMPERATURE("com.obmeren.obd.obdcommands.commands.temperature.obdservice01.EngineCoolantTemperatureCommand", -40f, 215f),
    /**
     * Two bytes give 0 to 65535, which divided by 4 is 0 to 16383.75.
     */
    ENGINE_RPM("com.obmeren.obd.obdcommands.commands.engine.obdservice01.RPMCommand", 0f, 16383.75f),
    SPEED("com.obmeren.obd.obdcommands.commands.control.obdservice01.SpeedCommand", 0f, 255f),
    /**
     * One byte halved minus 64: a byte of 0 gives -64 and 255 gives 63.5.
     */
    TIMING_ADVANCE("com.obmeren.obd.obdcommands.commands.engine.obdservice01.TimingAdvanceCommand", -64f, 63.5f),
    AIR_INTAKE_TEMPERATURE("com.obmeren.obd.obdcommands.commands.temperature.obdservice01.AirIntakeTemperatureCommand", -40f, 215f),
    MAF("com.obmeren.obd.obdcommands.commands.engine.obdservice01.MassAirFlowCommand", 0f, 655.35f),
    THROTTLE_POSITION("com.obmeren.obd.obdcommands.commands.engine.obdservice01.ThrottlePositionCommand", 0f, 100f),
    FUEL_LEVEL("com.obmeren.obd.obdcommands.commands.fuel.obdservice01.FuelLevelCommand", 0f, 100f),
    ENGINE_FUEL_RATE("com.obmeren.obd.obdcommands.commands.fuel.obdservice01.EngineFuelRateCommand", 0f, 3276.75f);

    private final String className;
    private final float min;
    private final float max;

    CommandRangeValue(String className, float min, float max) {
        this.className = className;
        this.min = min;
        this.max = max;
    }

    /**
     * The range of the class with this canonical name, null for a class without one.
     */
    public static CommandRangeValue finedCommandRageByClassName(String classCanonName) {
        for (CommandRangeValue range : values()) {
            // An exact, case-sensitive match; a null name matches nothing, so the method returns
            // null.
            if (range.className.equals(classCanonName)) {
                return range;
            }
        }
        return null;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
