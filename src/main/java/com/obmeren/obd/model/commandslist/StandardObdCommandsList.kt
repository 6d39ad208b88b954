/*
 * Builds a ready-made, ordered list of service 01 OBD commands, filled once when the list is
 * constructed. The init block adds every command in a fixed order, and callers then walk or change
 * it like any mutable list. Some commands take an enum argument that picks a fuel-trim bank, an
 * oxygen sensor or a catalyst bank and sensor, so the same class can appear several times with
 * different arguments. Each size, search and removal override hands its call straight to the
 * ArrayList behaviour it inherits, so the list acts exactly like a plain ArrayList after
 * construction.
 */
package com.obmeren.obd.model.commandslist

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand
import com.obmeren.obd.obdcommands.commands.control.obdservice01.EquivalentRatioCommand
import com.obmeren.obd.obdcommands.commands.control.obdservice01.ModuleVoltageCommand
import com.obmeren.obd.obdcommands.commands.control.obdservice01.SpeedCommand
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.AbsoluteLoadCommand
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.LoadCommand
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.MassAirFlowCommand
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.OilTempCommand
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.RPMCommand
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.ThrottlePositionCommand
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.TimingAdvanceCommand
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.CatalystTemperatureCommand
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.CommandedEgrCommand
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.CommandedEvaporativePurgeCommand
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.EgrErrorCommand
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.EvapSystemVaporPressureCommand
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.FuelTrimCommand
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensor15Command_ShortTermFuelTrim
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensor15Command_Voltage
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensor24Command_FuelAirRatio
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensor24Command_Voltage
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensor34Command_Current
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensor34Command_FuelAirRatio
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.BarometricPressureCommand
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.FuelPressureCommand
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.FuelRailPressure22Command
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.FuelRailPressureCommand
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.IntakeManifoldPressureCommand
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.AirIntakeTemperatureCommand
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.AmbientAirTemperatureCommand
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.EngineCoolantTemperatureCommand
import com.obmeren.obd.obdcommands.enums.CatalystTemperature
import com.obmeren.obd.obdcommands.enums.FuelTrim
import com.obmeren.obd.obdcommands.enums.OxygenSensor15_1B_STFT
import com.obmeren.obd.obdcommands.enums.OxygenSensor15_1B_Voltage
import com.obmeren.obd.obdcommands.enums.OxygenSensor24_2B
import com.obmeren.obd.obdcommands.enums.OxygenSensor34_3B
import com.obmeren.obd.obdcommands.v2.model.response.result.Result
import com.obmeren.obd.obdcommands.v2.model.response.error.Error

/**
 * A mutable ArrayList of commands that starts already filled. Callers may add, remove or reorder
 * entries afterwards, and nothing here restores the initial set. Each new instance builds its own
 * fresh command objects, so two lists never share entries.
 */
class StandardObdCommandsList : ArrayList<ObdCommand<Result, Error>>() {
    /**
     * Runs during construction, after the empty ArrayList exists, so the list is fully filled
     * before any caller sees it.
     */
    init {
        // Adds 82 commands in the order written, and that order becomes the list's index order.
        // The fuel trims go bank 1 and 3 short term, bank 1 and 3 long term, then the same pattern
        // for banks 2 and 4. The three oxygen sensor groups each list sensors 1 to 8, with two
        // commands per sensor, for 16 entries per group. For example, the first group's voltage
        // command for sensor 1 sits at index 18, and its short-term fuel trim partner sits at
        // index 19. Inserting or removing an entry shifts the index of everything after it.
        addAll(arrayOf<BaseService01MultiEcuCommand<*, *>>(
            LoadCommand(),
            EngineCoolantTemperatureCommand(),
            FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_1),
            FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_3),
            FuelTrimCommand(FuelTrim.LONG_TERM_BANK_1),
            FuelTrimCommand(FuelTrim.LONG_TERM_BANK_3),
            FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_2),
            FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_4),
            FuelTrimCommand(FuelTrim.LONG_TERM_BANK_2),
            FuelTrimCommand(FuelTrim.LONG_TERM_BANK_4),
            FuelPressureCommand(),
            IntakeManifoldPressureCommand(),
            RPMCommand(),
            SpeedCommand(),
            TimingAdvanceCommand(),
            AirIntakeTemperatureCommand(),
            MassAirFlowCommand(),
            ThrottlePositionCommand(),
            OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_1),
            OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_1),
            OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_2),
            OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_2),
            OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_3),
            OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_3),
            OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_4),
            OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_4),
            OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_5),
            OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_5),
            OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_6),
            OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_6),
            OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_7),
            OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_7),
            OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_8),
            OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_8),
            FuelRailPressure22Command(),
            FuelRailPressureCommand(),
            OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_1),
            OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_1),
            OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_2),
            OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_2),
            OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_3),
            OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_3),
            OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_4),
            OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_4),
            OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_5),
            OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_5),
            OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_6),
            OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_6),
            OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_7),
            OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_7),
            OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_8),
            OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_8),
            CommandedEgrCommand(),
            EgrErrorCommand(),
            CommandedEvaporativePurgeCommand(),
            EvapSystemVaporPressureCommand(),
            BarometricPressureCommand(),
            OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_1),
            OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_1),
            OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_2),
            OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_2),
            OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_3),
            OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_3),
            OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_4),
            OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_4),
            OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_5),
            OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_5),
            OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_6),
            OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_6),
            OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_7),
            OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_7),
            OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_8),
            OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_8),
            CatalystTemperatureCommand(CatalystTemperature.BANK_1_SENSOR_1),
            CatalystTemperatureCommand(CatalystTemperature.BANK_2_SENSOR_1),
            CatalystTemperatureCommand(CatalystTemperature.BANK_1_SENSOR_2),
            CatalystTemperatureCommand(CatalystTemperature.BANK_2_SENSOR_2),
            AmbientAirTemperatureCommand(),
            OilTempCommand(),
            AbsoluteLoadCommand(),
            EquivalentRatioCommand(),
            ModuleVoltageCommand()
        ))
    }

    /**
     * Reports the current element count from ArrayList. It is 82 right after construction and
     * changes with every later add or remove.
     */
    override val size: Int
        get() = super.size

    /**
     * Delegates to ArrayList, so a match depends on the equals method of the command classes and
     * not on object identity alone. A command built separately with the same arguments is found
     * only if that class defines equals that way.
     */
    override fun contains(element: ObdCommand<Result, Error>): Boolean {
        return super.contains(element)
    }

    /**
     * Returns the position of the first equal element, or -1 when none matches. Because the
     * positions come from the init order, index 0 is the load command until something is removed
     * or inserted ahead of it.
     */
    override fun indexOf(element: ObdCommand<Result, Error>): Int {
        return super.indexOf(element)
    }

    /**
     * Returns the position of the last equal element, or -1 when none matches. It gives the same
     * answer as indexOf unless equal commands occur more than once in the list.
     */
    override fun lastIndexOf(element: ObdCommand<Result, Error>): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Removes only the first equal element and shifts the later entries down by one. It returns
     * false and leaves the list unchanged when no element matches.
     */
    override fun remove(element: ObdCommand<Result, Error>): Boolean {
        return super.remove(element)
    }

    /**
     * Removes and returns the element at the given position, shifting the later entries down by
     * one. As with ArrayList, an index below 0 or not below size throws IndexOutOfBoundsException.
     * For example, removeAt(0) on a new list returns the load command and leaves 81 entries.
     */
    override fun removeAt(index: Int): ObdCommand<Result, Error> {
        return super.removeAt(index)
    }
}
