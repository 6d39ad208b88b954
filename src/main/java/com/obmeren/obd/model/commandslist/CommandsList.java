/*
 * Builds the ordered lists of OBD commands for the dashboard and live data screens, using a
 * PID-to-supported map given at construction and a vehicle profile given per build.
 * createLiveDataCommandList picks a builder by screen. Each builder first passes the caller's five
 * lists to initData so the fields point at them, then fills the all-commands list with adapter,
 * standard, custom-profile and trip-statistics commands. The dashboard builder also fills the
 * supported-by-car list by filtering through addCarSupportedPIDs. Both builders end by replacing
 * their deduped lists with new ArrayLists, so read results through the getters after the build
 * call.
 */
package com.obmeren.obd.model.commandslist;

import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.profilecommands.CustomCommandsCreator;
import com.obmeren.obd.model.profilecommands.ParserPID;
import com.obmeren.obd.obdcommands.commands.CommandedEGRCommand69;
import com.obmeren.obd.obdcommands.commands.CommandedEGRErrorCommand69;
import com.obmeren.obd.obdcommands.commands.ControlAreaStatusCommand;
import com.obmeren.obd.obdcommands.commands.DieselIntakeAirFlowControlAndRelativePositionCommand6A;
import com.obmeren.obd.obdcommands.commands.EngineRunTimeCommand7F;
import com.obmeren.obd.obdcommands.commands.ThrottleActuatorControlAndRelativePositionCommand6C;
import com.obmeren.obd.obdcommands.commands.VariableGeometryTurboControlCommand71;
import com.obmeren.obd.obdcommands.commands.WastegateControlCommand72;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.AbsoluteEvapSystemVaporPressureCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.AbsoluteThrottlePositionCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.AcceleratorThrottlePositionCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.CommandedThrottleActuatorControlCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.EmissionRequirementsCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.EquivalentRatioCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.HybridBatteryPackRemainingChargeCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.ModuleVoltageCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.RelativeThrottlePositionCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.SpeedCommand;
import com.obmeren.obd.obdcommands.commands.custcommands.CustomCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.AbsoluteLoadCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.ActualEnginePercentTorqueCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.AuxiliaryInputStatusCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.AuxiliaryStatusACommand65;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.AuxiliaryStatusBCommand65;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.DriversDemandEnginePercentTorqueCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.EnginePercentTorqueDataCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.EngineReferenceTorqueCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.LoadCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.MassAirFlowCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.OilTempCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.RPMCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.RelativeAcceleratorPedalPositionCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.RuntimeCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.ThrottlePositionCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.TimingAdvanceCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.TurbochargerRPMCommand74;
import com.obmeren.obd.obdcommands.commands.fuel.DistanceFuelConsumptionCommand;
import com.obmeren.obd.obdcommands.commands.fuel.MassAirFlowSensorCommand66;
import com.obmeren.obd.obdcommands.commands.fuel.TimeFuelConsumptionCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.CatalystTemperatureCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.CommandedEgrCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.CommandedEvaporativePurgeCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.EgrErrorCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.EngineFuelRateCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.EvapSystemVaporPressureCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.EvapSystemVaporPressureCommand54;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.FuelInjectionTimingCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.FuelLevelCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.FuelSystemAStatusCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.FuelSystemBStatusCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.FuelTrimCommand;
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.CommandedSecondaryAirStatusCommand;
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensor15Command_ShortTermFuelTrim;
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensor15Command_Voltage;
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensor24Command_FuelAirRatio;
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensor24Command_Voltage;
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensor34Command_Current;
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensor34Command_FuelAirRatio;
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensorsPresentIn2BanksCommand;
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.OxygenSensorsPresentIn4BanksCommand;
import com.obmeren.obd.obdcommands.commands.oxygen.obdservice01.SecondaryOxygenSensorFuelTrimCommand;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.BarometricPressureCommand;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.BoostPressureControlCommand70;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.ExhaustPressureCommand73;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.FuelPressureCommand;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.FuelPressureControlSystemCommand6D;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.FuelRailPressure22Command;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.FuelRailPressureCommand;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.FuelRailPressureCommand59;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.InjectionPressureControlSystemCommand6E;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.IntakeManifoldPressureCommand;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.ParticulateFilterBankCommand;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.ParticulateFilterBankDeltaCommand;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.TurbochargerCompressorInletPressureCommand6F;
import com.obmeren.obd.obdcommands.commands.pressure.obdservice01.TurbochargerCompressorInletPressureWideRangeCommand6F;
import com.obmeren.obd.obdcommands.commands.protocol.ObdVoltageCommand;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.AirIntakeTemperatureCommand;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.AmbientAirTemperatureCommand;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.ChargeAirCoolerTemperatureCommand77;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.EGRTemperatureCommand6B;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.EGRTemperatureWideRangeCommand6B;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.EngineCoolantTemperatureCommand;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.EngineCoolantTemperatureCommand67;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.ExhaustGasTemperatureBankCommand;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.FuelTemperatureControlSystemCommand6D;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.IntakeAirTemperatureCommand68;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.ParticulateFilterTemperatureCommand7C;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.TurbochargerCompressorTemperatureCommand;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.TurbochargerTurbineTemperatureCommand;
import com.obmeren.obd.obdcommands.enums.AbsoluteThrottlePosition;
import com.obmeren.obd.obdcommands.enums.AcceleratorThrottlePosition;
import com.obmeren.obd.obdcommands.enums.BPControl;
import com.obmeren.obd.obdcommands.enums.BPStatus;
import com.obmeren.obd.obdcommands.enums.BoostPressureControl70;
import com.obmeren.obd.obdcommands.enums.CAStatus;
import com.obmeren.obd.obdcommands.enums.CatalystTemperature;
import com.obmeren.obd.obdcommands.enums.ChargeAirCoolerTemperature;
import com.obmeren.obd.obdcommands.enums.CommandedDieselIntakeAirFlow;
import com.obmeren.obd.obdcommands.enums.CommandedEGR;
import com.obmeren.obd.obdcommands.enums.CommandedEGRError;
import com.obmeren.obd.obdcommands.enums.EGRTemperature6B;
import com.obmeren.obd.obdcommands.enums.EGRTemperatureWideRange6B;
import com.obmeren.obd.obdcommands.enums.EngineCoolantTemperature67;
import com.obmeren.obd.obdcommands.enums.EnginePercentTorque;
import com.obmeren.obd.obdcommands.enums.EngineRunTime;
import com.obmeren.obd.obdcommands.enums.ExhaustGasTemperatureBank;
import com.obmeren.obd.obdcommands.enums.ExhaustPressure;
import com.obmeren.obd.obdcommands.enums.FuelPressureControlSystem;
import com.obmeren.obd.obdcommands.enums.FuelTemperatureControlSystem;
import com.obmeren.obd.obdcommands.enums.FuelTrim;
import com.obmeren.obd.obdcommands.enums.InjectionPressureControlSystem;
import com.obmeren.obd.obdcommands.enums.IntakeAirTemperature68;
import com.obmeren.obd.obdcommands.enums.MassAirFlowSensor66;
import com.obmeren.obd.obdcommands.enums.OxygenSensor15_1B_STFT;
import com.obmeren.obd.obdcommands.enums.OxygenSensor15_1B_Voltage;
import com.obmeren.obd.obdcommands.enums.OxygenSensor24_2B;
import com.obmeren.obd.obdcommands.enums.OxygenSensor34_3B;
import com.obmeren.obd.obdcommands.enums.ParticulateFilterBank;
import com.obmeren.obd.obdcommands.enums.ParticulateFilterBankDelta;
import com.obmeren.obd.obdcommands.enums.ParticulateFilterTemperature;
import com.obmeren.obd.obdcommands.enums.SecondaryOxygenSensorFuelTrim;
import com.obmeren.obd.obdcommands.enums.ThrottleActuatorControlAndRelativePosition;
import com.obmeren.obd.obdcommands.enums.TurbochargerCompressorInletPressure6F;
import com.obmeren.obd.obdcommands.enums.TurbochargerCompressorInletPressureWideRange6F;
import com.obmeren.obd.obdcommands.enums.TurbochargerCompressorTemperature;
import com.obmeren.obd.obdcommands.enums.TurbochargerRPM;
import com.obmeren.obd.obdcommands.enums.TurbochargerTurbineTemperature;
import com.obmeren.obd.obdcommands.enums.VGTPosition;
import com.obmeren.obd.obdcommands.enums.VGTStatus;
import com.obmeren.obd.obdcommands.enums.VariableGeometryTurboControl71;
import com.obmeren.obd.obdcommands.enums.WastegateControl;
import com.obmeren.obd.util.tripstatistics.TripStatisticsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Consists of list commands to be displayed in Dashboard and Live data screens
 */
public class CommandsList {
    /**
     * Map from PID string to whether the car reports it as supported, stored as given and possibly
     * null. Only the dashboard path reads it, through addCarSupportedPIDs. A PID missing from the
     * map counts the same as one mapped to false.
     */
    Map<String, Boolean> mAvailablePids;
    /**
     * Every command the screen can list. This list and the four below are what the getters return
     * before any build, or after a call with a screen value that builds nothing, because initData
     * swaps in the caller's lists. The numbers passed to the constructors are initial capacities,
     * not limits.
     */
    private List<ObdCommand> mAllCommands = new ArrayList<>(100);
    /**
     * Commands shown as supported by the car. The dashboard path builds it from defaults,
     * PID-filtered commands, custom commands, default trip commands and the fuel level command.
     * The live data path adds only the fuel level command.
     */
    private List<ObdCommand> mSupportedByCarCommands = new ArrayList<>(30);
    /**
     * Commands served by the adapter rather than by a car PID. Each build adds a voltage command
     * to it, and addCarSupportedPIDs puts this whole list at the head of its result whenever the
     * map is non-null.
     */
    private List<ObdCommand> mObdAdapterCommands = new ArrayList<>(10);
    /**
     * Within the builders only the dashboard path reads it. Its size is also the insertion index
     * for trip statistic commands, so its contents must be in place before the build runs.
     */
    private List<ObdCommand> mDefaultCommands = new ArrayList<>(); //default commands placed at the start of the dashboard lists
    /**
     * Appended to both dashboard lists after the defaults, trip statistics and filtered commands,
     * but before the fuel level command and the commands added to the all-commands list only.
     */
    private List<ObdCommand> mDefaultTripCommands = new ArrayList<>(); //default trip statistic commands appended to the dashboard lists

    /**
     * Keeps a reference to the map without copying it. The lists stay empty until
     * createLiveDataCommandList runs, so the getters return empty lists before that.
     */
    public CommandsList(Map<String, Boolean> availablePids) {
        mAvailablePids = availablePids;
    }


    //Returns the adapter commands plus the commands whose PIDs are all supported by the car ECU
    private List<ObdCommand> addCarSupportedPIDs(Map<String, Boolean> availablePids, List<ObdCommand> allCommands) {
        // Collects the commands that pass the check. If availablePids is null, this empty list is
        // returned without even the adapter commands. The dashboard supported list then holds only
        // defaults, custom commands, default trip commands and fuel level.
        List<ObdCommand> unsupportedPids = new ArrayList<>();
        if (availablePids != null) {
            // Adapter commands go first and without any PID check. This method runs twice per
            // dashboard build, so they are added twice, and the final dedupe keeps the first copy.
            unsupportedPids.addAll(mObdAdapterCommands);
            // The label lets the inner PID loop drop the current command and move to the next one
            // as soon as one PID fails, with no flag variable.
            commandLoop:
            for (ObdCommand cmd : allCommands) {
                // A multi-command reads several PIDs and is kept only when every one of them is
                // present and true. With PIDs A and B and the map {A=true, B=false}, B fails and
                // the command is skipped. A multi-command with an empty PID list passes, because
                // the inner loop never runs.
                if (cmd instanceof ObdMultiCommand) {
                    for (String pid : ((ObdMultiCommand) cmd).getPIDs()) {
                        // A PID absent from the map, or mapped to false, rejects the whole
                        // command. The containsKey test comes first, so get is only unboxed for
                        // keys that exist.
                        if (!availablePids.containsKey(pid) || !availablePids.get(pid)) {
                            continue commandLoop;
                        }
                    }
                    // Reached only when no PID of this multi-command failed.
                    unsupportedPids.add(cmd);
                } else {
                    // Any other command is judged by its single PID, with the same
                    // present-and-true rule as the multi-command branch.
                    String pid = cmd.getCommandPID();
                    if (availablePids.containsKey(pid) && availablePids.get(pid)) {
                        unsupportedPids.add(cmd);
                    }
                }
            }
        }
        // After the adapter commands, the result keeps the order of allCommands. Where these
        // commands appear in the final list therefore depends only on where the caller inserts
        // this result.
        return unsupportedPids;
    }


    /**
     * Builds both lists for the dashboard. vehicleProfile must be non-null because its getters are
     * called without a check. Final all-commands order: defaults, trip statistics, adapter,
     * standard, custom, default trip, fuel level, then the all-list-only commands. With a non-null
     * map, supported order is: defaults, adapter, supported trip statistics, custom, PID-filtered,
     * default trip, fuel level.
     */
    private void getDashboardDataCommandsList(List<ObdCommand> allCommands, List<ObdCommand> unsupportedPids, List<ObdCommand> obdAdapterCommands, List<ObdCommand> defaultCommands, List<ObdCommand> defaultTripCommands, AutoProfile vehicleProfile) {

        // Points the fields at the caller's lists, so every add below also goes into those
        // objects. Anything they already hold stays and ends up among the results, ahead of the
        // custom commands in the supported list.
        initData(allCommands, unsupportedPids, obdAdapterCommands, defaultCommands, defaultTripCommands);

        /**
         * General ODB adapter commands
         */

        Collections.addAll(mObdAdapterCommands, new ObdVoltageCommand());


        // The adapter commands are copied in before the standard block so they sit right after the
        // defaults and trip statistics once those are inserted at the front. The block below adds
        // the standard commands in display order. The two fuel economy commands read fuel type,
        // capacity, air-fuel ratio, fuel density and correction factor from vehicleProfile once,
        // when the list is built.
        mAllCommands.addAll(mObdAdapterCommands);


        /**============================================================================================================================================
         * The rest of vehicleInfo commands
         =============================================================================================================================================**/
        Collections.addAll(mAllCommands,

                new LoadCommand(),
                new EngineCoolantTemperatureCommand(),
                new FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_1),
                new FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_3),
                new FuelTrimCommand(FuelTrim.LONG_TERM_BANK_1),
                new FuelTrimCommand(FuelTrim.LONG_TERM_BANK_3),
                new FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_2),
                new FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_4),
                new FuelTrimCommand(FuelTrim.LONG_TERM_BANK_2),
                new FuelTrimCommand(FuelTrim.LONG_TERM_BANK_4),
                new FuelPressureCommand(),
                new IntakeManifoldPressureCommand(),
                new RPMCommand(),
                new SpeedCommand(),
                new TimingAdvanceCommand(),
                new AirIntakeTemperatureCommand(),
                new MassAirFlowCommand(),
                new ThrottlePositionCommand(),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_1),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_1),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_2),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_2),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_3),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_3),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_4),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_4),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_5),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_5),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_6),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_6),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_7),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_7),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_8),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_8),
                new FuelRailPressure22Command(),
                new FuelRailPressureCommand(),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_1),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_1),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_2),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_2),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_3),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_3),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_4),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_4),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_5),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_5),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_6),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_6),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_7),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_7),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_8),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_8),
                new CommandedEgrCommand(),
                new EgrErrorCommand(),
                new CommandedEvaporativePurgeCommand(),
                new EvapSystemVaporPressureCommand(),
                new BarometricPressureCommand(),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_1),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_1),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_2),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_2),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_3),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_3),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_4),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_4),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_5),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_5),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_6),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_6),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_7),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_7),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_8),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_8),
                new CatalystTemperatureCommand(CatalystTemperature.BANK_1_SENSOR_1),
                new CatalystTemperatureCommand(CatalystTemperature.BANK_2_SENSOR_1),
                new CatalystTemperatureCommand(CatalystTemperature.BANK_1_SENSOR_2),
                new CatalystTemperatureCommand(CatalystTemperature.BANK_2_SENSOR_2),
                new AmbientAirTemperatureCommand(),
                new OilTempCommand(),
                new AbsoluteLoadCommand(),
                new EquivalentRatioCommand(),
                new ModuleVoltageCommand(),

                //Fuel economy commands
                new TimeFuelConsumptionCommand(vehicleProfile.getFuelType(),
                        vehicleProfile.getCapacity(),
                        vehicleProfile.getAirFuelRatio(),
                        vehicleProfile.getFuelDensityGramsPerLiter(),
                        vehicleProfile.getCorrectionFactor()),

                new DistanceFuelConsumptionCommand(vehicleProfile.getFuelType(),
                        vehicleProfile.getCapacity(),
                        vehicleProfile.getAirFuelRatio(),
                        vehicleProfile.getFuelDensityGramsPerLiter(),
                        vehicleProfile.getCorrectionFactor())

        );


        //========================= Custom PIDs
        List<CustomCommand> customPids = (CustomCommandsCreator.getCustomCommand(ParserPID.parsProfilePidsToCustomCommandModel(vehicleProfile.getEnhancedProfilePids())));

        // Custom commands come from the profile's enhanced PIDs, parsed by ParserPID and turned
        // into commands by CustomCommandsCreator. Each one goes into both lists without any PID
        // check, so it shows as supported even when the map lacks its PID. They must reach the
        // all-commands list before the filter step below, or that step would not see them.
        for (CustomCommand cmd : customPids) {
            mAllCommands.add(cmd.getObdCommand());
            // This entry sits in the supported list ahead of the filtered commands. If the filter
            // step below also passes an equal command, the final dedupe keeps this earlier
            // position.
            mSupportedByCarCommands.add(cmd.getObdCommand());
        }

        //commands supported by the car ECU (plus the adapter commands)
        mSupportedByCarCommands.addAll(addCarSupportedPIDs(mAvailablePids, mAllCommands));

        //add the default commands at the start of both lists
        mSupportedByCarCommands.addAll(0, mDefaultCommands);
        // The filter step above ran over the all-commands list as it was then: adapter, standard
        // and custom commands. Defaults and everything added later are therefore never
        // PID-checked. Defaults are inserted at index 0 of both lists after filtering, so they
        // come first and bypass the check.
        mAllCommands.addAll(0, mDefaultCommands);

        // Trip statistic commands are fetched from the TripStatisticsManager singleton at build
        // time. The same list object is passed to the filter and then inserted whole into the
        // all-commands list.
        List<ObdCommand> tripStatisticCommands = TripStatisticsManager.getInstance().getTripStatisticCommands();
        // Only trip commands that pass the PID check go into the supported list. The filter result
        // begins with the adapter commands, so those also land right after the defaults. Example:
        // defaults D1, D2, adapter V, trip T1 supported and T2 not; the list then starts D1, D2,
        // V, T1.
        mSupportedByCarCommands.addAll(mDefaultCommands.size(), addCarSupportedPIDs(mAvailablePids, tripStatisticCommands));//mDefaultCommands.size() means adding trip statistic commands after the default commands
        // The all-commands list takes every trip statistic command, supported or not, at the same
        // index, right after the defaults and ahead of the adapter commands.
        mAllCommands.addAll(mDefaultCommands.size(), tripStatisticCommands);

        //add the default trip statistics commands
        mSupportedByCarCommands.addAll(mDefaultTripCommands);
        // Appended without a PID check. They follow the filtered commands in the supported list
        // and the custom commands in the all-commands list.
        mAllCommands.addAll(mDefaultTripCommands);

        // A single fuel level instance goes into both lists with no PID check, after the default
        // trip commands. It is added after the filter step, so it shows as supported whatever the
        // map says.
        FuelLevelCommand fuelLevelCommand = new FuelLevelCommand();
        mSupportedByCarCommands.add(fuelLevelCommand);
        mAllCommands.add(fuelLevelCommand);


        /**
         * The following commands are added to the all-commands list only
         */

        mAllCommands.add(new RelativeThrottlePositionCommand());
        // The supported list was already filtered above, so none of these commands can appear
        // there even when the car supports their PIDs. To show one as supported, add it before the
        // filter step.
        mAllCommands.add(new AbsoluteThrottlePositionCommand(AbsoluteThrottlePosition.ABSOLUTE_THROTTLE_POSITION_B));
        mAllCommands.add(new AbsoluteThrottlePositionCommand(AbsoluteThrottlePosition.ABSOLUTE_THROTTLE_POSITION_C));
        mAllCommands.add(new AcceleratorThrottlePositionCommand(AcceleratorThrottlePosition.ACCELERATOR_THROTTLE_POSITION_D));
        mAllCommands.add(new AcceleratorThrottlePositionCommand(AcceleratorThrottlePosition.ACCELERATOR_THROTTLE_POSITION_E));
        mAllCommands.add(new AcceleratorThrottlePositionCommand(AcceleratorThrottlePosition.ACCELERATOR_THROTTLE_POSITION_F));
        mAllCommands.add(new CommandedThrottleActuatorControlCommand());
        // Eight variants from one class, one per enum value. They follow the same bank order as
        // the fuel trim commands in the standard block: short 1, 3, long 1, 3, short 2, 4, long 2,
        // 4.
        mAllCommands.add(new SecondaryOxygenSensorFuelTrimCommand(SecondaryOxygenSensorFuelTrim.SHORT_SENSOR_BANK_1));
        mAllCommands.add(new SecondaryOxygenSensorFuelTrimCommand(SecondaryOxygenSensorFuelTrim.SHORT_SENSOR_BANK_3));
        mAllCommands.add(new SecondaryOxygenSensorFuelTrimCommand(SecondaryOxygenSensorFuelTrim.LONG_SENSOR_BANK_1));
        mAllCommands.add(new SecondaryOxygenSensorFuelTrimCommand(SecondaryOxygenSensorFuelTrim.LONG_SENSOR_BANK_3));
        mAllCommands.add(new SecondaryOxygenSensorFuelTrimCommand(SecondaryOxygenSensorFuelTrim.SHORT_SENSOR_BANK_2));
        mAllCommands.add(new SecondaryOxygenSensorFuelTrimCommand(SecondaryOxygenSensorFuelTrim.SHORT_SENSOR_BANK_4));
        mAllCommands.add(new SecondaryOxygenSensorFuelTrimCommand(SecondaryOxygenSensorFuelTrim.LONG_SENSOR_BANK_2));
        mAllCommands.add(new SecondaryOxygenSensorFuelTrimCommand(SecondaryOxygenSensorFuelTrim.LONG_SENSOR_BANK_4));
        // Single-instance commands built with no-argument constructors, so unlike the fuel economy
        // commands they carry no profile values.
        mAllCommands.add(new AbsoluteEvapSystemVaporPressureCommand());
        mAllCommands.add(new EvapSystemVaporPressureCommand54());
        mAllCommands.add(new FuelRailPressureCommand59());
        mAllCommands.add(new RelativeAcceleratorPedalPositionCommand());
        mAllCommands.add(new HybridBatteryPackRemainingChargeCommand());
        mAllCommands.add(new FuelInjectionTimingCommand());
        mAllCommands.add(new EngineFuelRateCommand());


        // Torque entries. The five data entries below each wrap one idle-point enum value, so they
        // appear as five separate commands of one class.
        mAllCommands.add(new DriversDemandEnginePercentTorqueCommand());
        mAllCommands.add(new ActualEnginePercentTorqueCommand());
        mAllCommands.add(new EngineReferenceTorqueCommand());
        mAllCommands.add(new EnginePercentTorqueDataCommand(EnginePercentTorque.PERCENT_AT_IDLE_POINT_1));
        mAllCommands.add(new EnginePercentTorqueDataCommand(EnginePercentTorque.PERCENT_AT_IDLE_POINT_2));
        mAllCommands.add(new EnginePercentTorqueDataCommand(EnginePercentTorque.PERCENT_AT_IDLE_POINT_3));
        mAllCommands.add(new EnginePercentTorqueDataCommand(EnginePercentTorque.PERCENT_AT_IDLE_POINT_4));
        mAllCommands.add(new EnginePercentTorqueDataCommand(EnginePercentTorque.PERCENT_AT_IDLE_POINT_5));
        // Two entries of one class, told apart only by the enum value passed in; the same pattern
        // is used for every multi-variant group below.
        mAllCommands.add(new MassAirFlowSensorCommand66(MassAirFlowSensor66.MAF_SENSOR_A));
        mAllCommands.add(new MassAirFlowSensorCommand66(MassAirFlowSensor66.MAF_SENSOR_B));

        // The coolant temperature variants are followed by six intake air entries, bank 1 sensors
        // 1 to 3, then bank 2 sensors 1 to 3.
        mAllCommands.add(new EngineCoolantTemperatureCommand67(EngineCoolantTemperature67.TEMPERATURE_1));
        mAllCommands.add(new EngineCoolantTemperatureCommand67(EngineCoolantTemperature67.TEMPERATURE_2));
        mAllCommands.add(new IntakeAirTemperatureCommand68(IntakeAirTemperature68.IAT_BANK_1_SENSOR_1));
        mAllCommands.add(new IntakeAirTemperatureCommand68(IntakeAirTemperature68.IAT_BANK_1_SENSOR_2));
        mAllCommands.add(new IntakeAirTemperatureCommand68(IntakeAirTemperature68.IAT_BANK_1_SENSOR_3));
        mAllCommands.add(new IntakeAirTemperatureCommand68(IntakeAirTemperature68.IAT_BANK_2_SENSOR_1));
        mAllCommands.add(new IntakeAirTemperatureCommand68(IntakeAirTemperature68.IAT_BANK_2_SENSOR_2));
        mAllCommands.add(new IntakeAirTemperatureCommand68(IntakeAirTemperature68.IAT_BANK_2_SENSOR_3));

        // The commanded entries take enum suffixes 0, 1, 3 and 4, and the error entries below take
        // 2 and 5. Each suffix from 0 to 5 appears exactly once across the two classes.
        mAllCommands.add(new CommandedEGRCommand69(CommandedEGR.COMMANDED_EGR_AND_EGR_ERROR_0));
        mAllCommands.add(new CommandedEGRCommand69(CommandedEGR.COMMANDED_EGR_AND_EGR_ERROR_1));
        mAllCommands.add(new CommandedEGRCommand69(CommandedEGR.COMMANDED_EGR_AND_EGR_ERROR_3));
        mAllCommands.add(new CommandedEGRCommand69(CommandedEGR.COMMANDED_EGR_AND_EGR_ERROR_4));

        mAllCommands.add(new CommandedEGRErrorCommand69(CommandedEGRError.COMMANDED_EGR_AND_EGR_ERROR_2));
        mAllCommands.add(new CommandedEGRErrorCommand69(CommandedEGRError.COMMANDED_EGR_AND_EGR_ERROR_5));

        // Control and relative-position variants alternate, suffixes 0 to 3, in ascending order.
        mAllCommands.add(new DieselIntakeAirFlowControlAndRelativePositionCommand6A(CommandedDieselIntakeAirFlow.COMMANDED_IAF_CONTROL_0));
        mAllCommands.add(new DieselIntakeAirFlowControlAndRelativePositionCommand6A(CommandedDieselIntakeAirFlow.RELATIVE_IAF_POSITION_1));
        mAllCommands.add(new DieselIntakeAirFlowControlAndRelativePositionCommand6A(CommandedDieselIntakeAirFlow.COMMANDED_IAF_CONTROL_2));
        mAllCommands.add(new DieselIntakeAirFlowControlAndRelativePositionCommand6A(CommandedDieselIntakeAirFlow.RELATIVE_IAF_POSITION_3));

        // The four temperature entries are added in the order A, C, B, D, which puts bank 1 before
        // bank 2. The wide-range set below keeps that order, so matching entries stay in the same
        // relative position.
        mAllCommands.add(new EGRTemperatureCommand6B(EGRTemperature6B.EGR_A_BANK_1_SENSOR_1));
        mAllCommands.add(new EGRTemperatureCommand6B(EGRTemperature6B.EGR_C_BANK_1_SENSOR_2));
        mAllCommands.add(new EGRTemperatureCommand6B(EGRTemperature6B.EGR_B_BANK_2_SENSOR_1));
        mAllCommands.add(new EGRTemperatureCommand6B(EGRTemperature6B.EGR_D_BANK_2_SENSOR_2));

        mAllCommands.add(new EGRTemperatureWideRangeCommand6B(EGRTemperatureWideRange6B.EGR_A_BANK_1_SENSOR_1_WIDE_RANGE));
        mAllCommands.add(new EGRTemperatureWideRangeCommand6B(EGRTemperatureWideRange6B.EGR_C_BANK_1_SENSOR_2_WIDE_RANGE));
        mAllCommands.add(new EGRTemperatureWideRangeCommand6B(EGRTemperatureWideRange6B.EGR_B_BANK_2_SENSOR_1_WIDE_RANGE));
        mAllCommands.add(new EGRTemperatureWideRangeCommand6B(EGRTemperatureWideRange6B.EGR_D_BANK_2_SENSOR_2_WIDE_RANGE));

        // Commanded and actual values alternate for A, then for B. The same commanded-then-actual
        // pattern repeats in the fuel pressure, injection pressure, boost, turbo position and
        // wastegate groups below.
        mAllCommands.add(new ThrottleActuatorControlAndRelativePositionCommand6C(ThrottleActuatorControlAndRelativePosition.COMMANDED_THROTTLE_ACTUATOR_CONTROL_A));
        mAllCommands.add(new ThrottleActuatorControlAndRelativePositionCommand6C(ThrottleActuatorControlAndRelativePosition.THROTTLE_RELATIVE_POSITION_A));
        mAllCommands.add(new ThrottleActuatorControlAndRelativePositionCommand6C(ThrottleActuatorControlAndRelativePosition.COMMANDED_THROTTLE_ACTUATOR_CONTROL_B));
        mAllCommands.add(new ThrottleActuatorControlAndRelativePositionCommand6C(ThrottleActuatorControlAndRelativePosition.THROTTLE_RELATIVE_POSITION_B));

        // Two classes share this group: four pressure entries, then two temperature entries for A
        // and B.
        mAllCommands.add(new FuelPressureControlSystemCommand6D(FuelPressureControlSystem.COMMANDED_FUEL_RAL_PRESSURE_A));
        mAllCommands.add(new FuelPressureControlSystemCommand6D(FuelPressureControlSystem.FUEL_RAL_PRESSURE_A));
        mAllCommands.add(new FuelPressureControlSystemCommand6D(FuelPressureControlSystem.COMMANDED_FUEL_RAL_PRESSURE_B));
        mAllCommands.add(new FuelPressureControlSystemCommand6D(FuelPressureControlSystem.FUEL_RAL_PRESSURE_B));
        mAllCommands.add(new FuelTemperatureControlSystemCommand6D(FuelTemperatureControlSystem.FUEL_RAL_TEMPERATURE_A));
        mAllCommands.add(new FuelTemperatureControlSystemCommand6D(FuelTemperatureControlSystem.FUEL_RAL_TEMPERATURE_B));

        mAllCommands.add(new InjectionPressureControlSystemCommand6E(InjectionPressureControlSystem.COMMANDED_INJECTION_CONTROL_PRESSURE_A));
        mAllCommands.add(new InjectionPressureControlSystemCommand6E(InjectionPressureControlSystem.INJECTION_CONTROL_PRESSURE_A));
        mAllCommands.add(new InjectionPressureControlSystemCommand6E(InjectionPressureControlSystem.COMMANDED_INJECTION_CONTROL_PRESSURE_B));
        mAllCommands.add(new InjectionPressureControlSystemCommand6E(InjectionPressureControlSystem.INJECTION_CONTROL_PRESSURE_B));

        // Both the normal and the wide-range inlet pressure classes get an A and a B entry. The
        // live data path adds the same four in the same order.
        mAllCommands.add(new TurbochargerCompressorInletPressureCommand6F(TurbochargerCompressorInletPressure6F.TURBOCHARGER_COMPRESSOR_INLET_PRESSURE_A));
        mAllCommands.add(new TurbochargerCompressorInletPressureCommand6F(TurbochargerCompressorInletPressure6F.TURBOCHARGER_COMPRESSOR_INLET_PRESSURE_B));

        mAllCommands.add(new TurbochargerCompressorInletPressureWideRangeCommand6F(TurbochargerCompressorInletPressureWideRange6F.TURBOCHARGER_COMPRESSOR_INLET_PRESSURE_WIDE_RANGE_A));
        mAllCommands.add(new TurbochargerCompressorInletPressureWideRangeCommand6F(TurbochargerCompressorInletPressureWideRange6F.TURBOCHARGER_COMPRESSOR_INLET_PRESSURE_WIDE_RANGE_B));

        // Each boost entry wraps a BoostPressureControl holder built from a BPControl value. This
        // path adds only commanded and sensor values for A and B, while the live data path also
        // adds a status entry for each side.
        mAllCommands.add(new BoostPressureControlCommand70(new BoostPressureControl70.BoostPressureControl(BPControl.COMMANDED_BOOST_PRESSURE_A)));
        mAllCommands.add(new BoostPressureControlCommand70(new BoostPressureControl70.BoostPressureControl(BPControl.BOOST_PRESSURE_SENSOR_A)));

        mAllCommands.add(new BoostPressureControlCommand70(new BoostPressureControl70.BoostPressureControl(BPControl.COMMANDED_BOOST_PRESSURE_B)));
        mAllCommands.add(new BoostPressureControlCommand70(new BoostPressureControl70.BoostPressureControl(BPControl.BOOST_PRESSURE_SENSOR_B)));

        // Same nesting as boost: a TurboPosition holder wraps each VGTPosition value. The status
        // holders used on the live data path are not added here.
        mAllCommands.add(new VariableGeometryTurboControlCommand71(new VariableGeometryTurboControl71.TurboPosition(VGTPosition.COMMANDED_VGT_POSITION_A)));
        mAllCommands.add(new VariableGeometryTurboControlCommand71(new VariableGeometryTurboControl71.TurboPosition(VGTPosition.VGT_POSITION_A)));
        mAllCommands.add(new VariableGeometryTurboControlCommand71(new VariableGeometryTurboControl71.TurboPosition(VGTPosition.COMMANDED_VGT_POSITION_B)));
        mAllCommands.add(new VariableGeometryTurboControlCommand71(new VariableGeometryTurboControl71.TurboPosition(VGTPosition.VGT_POSITION_B)));

        // Commanded and actual wastegate positions for A, then for B.
        mAllCommands.add(new WastegateControlCommand72(WastegateControl.COMMANDED_WASTEGATE_POSITION_A));
        mAllCommands.add(new WastegateControlCommand72(WastegateControl.WASTEGATE_POSITION_A));
        mAllCommands.add(new WastegateControlCommand72(WastegateControl.COMMANDED_WASTEGATE_POSITION_B));
        mAllCommands.add(new WastegateControlCommand72(WastegateControl.WASTEGATE_POSITION_B));

        // One exhaust pressure entry per bank, followed by turbocharger speed for A and B.
        mAllCommands.add(new ExhaustPressureCommand73(ExhaustPressure.EXHAUST_PRESSURE_BANK_1));
        mAllCommands.add(new ExhaustPressureCommand73(ExhaustPressure.EXHAUST_PRESSURE_BANK_2));

        mAllCommands.add(new TurbochargerRPMCommand74(TurbochargerRPM.TURBOCHARGER_RPM_A));
        mAllCommands.add(new TurbochargerRPMCommand74(TurbochargerRPM.TURBOCHARGER_RPM_B));

        // Compressor and turbine temperatures interleave: compressor inlet and outlet, then
        // turbine inlet and outlet, for A, then the same four for B.
        mAllCommands.add(new TurbochargerCompressorTemperatureCommand(TurbochargerCompressorTemperature.TCT_INLET_A));
        mAllCommands.add(new TurbochargerCompressorTemperatureCommand(TurbochargerCompressorTemperature.TCT_OUTLET_A));
        mAllCommands.add(new TurbochargerTurbineTemperatureCommand(TurbochargerTurbineTemperature.TTT_INLET_A));
        mAllCommands.add(new TurbochargerTurbineTemperatureCommand(TurbochargerTurbineTemperature.TTT_OUTLET_A));
        mAllCommands.add(new TurbochargerCompressorTemperatureCommand(TurbochargerCompressorTemperature.TCT_INLET_B));
        mAllCommands.add(new TurbochargerCompressorTemperatureCommand(TurbochargerCompressorTemperature.TCT_OUTLET_B));
        mAllCommands.add(new TurbochargerTurbineTemperatureCommand(TurbochargerTurbineTemperature.TTT_INLET_B));
        mAllCommands.add(new TurbochargerTurbineTemperatureCommand(TurbochargerTurbineTemperature.TTT_OUTLET_B));

        // Sensor 1 for both banks comes before sensor 2 for both banks.
        mAllCommands.add(new ChargeAirCoolerTemperatureCommand77(ChargeAirCoolerTemperature.CACT_SENSOR_1_BANK_1));
        mAllCommands.add(new ChargeAirCoolerTemperatureCommand77(ChargeAirCoolerTemperature.CACT_SENSOR_1_BANK_2));
        mAllCommands.add(new ChargeAirCoolerTemperatureCommand77(ChargeAirCoolerTemperature.CACT_SENSOR_2_BANK_1));
        mAllCommands.add(new ChargeAirCoolerTemperatureCommand77(ChargeAirCoolerTemperature.CACT_SENSOR_2_BANK_2));

        // Eight exhaust gas temperature entries: bank 1 sensors 1 to 4, then bank 2 sensors 1 to
        // 4.
        mAllCommands.add(new ExhaustGasTemperatureBankCommand(ExhaustGasTemperatureBank.EGT_BANK_1_SENSOR_1));
        mAllCommands.add(new ExhaustGasTemperatureBankCommand(ExhaustGasTemperatureBank.EGT_BANK_1_SENSOR_2));
        mAllCommands.add(new ExhaustGasTemperatureBankCommand(ExhaustGasTemperatureBank.EGT_BANK_1_SENSOR_3));
        mAllCommands.add(new ExhaustGasTemperatureBankCommand(ExhaustGasTemperatureBank.EGT_BANK_1_SENSOR_4));
        mAllCommands.add(new ExhaustGasTemperatureBankCommand(ExhaustGasTemperatureBank.EGT_BANK_2_SENSOR_1));
        mAllCommands.add(new ExhaustGasTemperatureBankCommand(ExhaustGasTemperatureBank.EGT_BANK_2_SENSOR_2));
        mAllCommands.add(new ExhaustGasTemperatureBankCommand(ExhaustGasTemperatureBank.EGT_BANK_2_SENSOR_3));
        mAllCommands.add(new ExhaustGasTemperatureBankCommand(ExhaustGasTemperatureBank.EGT_BANK_2_SENSOR_4));

        // Delta pressure for each filter bank, then inlet and outlet pressure per bank, then inlet
        // and outlet temperature per bank, ending the dashboard list.
        mAllCommands.add(new ParticulateFilterBankDeltaCommand(ParticulateFilterBankDelta.PFB_1_DELTA_PRESSURE));
        mAllCommands.add(new ParticulateFilterBankDeltaCommand(ParticulateFilterBankDelta.PFB_2_DELTA_PRESSURE));

        mAllCommands.add(new ParticulateFilterBankCommand(ParticulateFilterBank.PFB_1_INLET_PRESSURE));
        mAllCommands.add(new ParticulateFilterBankCommand(ParticulateFilterBank.PFB_1_OUTLET_PRESSURE));
        mAllCommands.add(new ParticulateFilterBankCommand(ParticulateFilterBank.PFB_2_INLET_PRESSURE));
        mAllCommands.add(new ParticulateFilterBankCommand(ParticulateFilterBank.PFB_2_OUTLET_PRESSURE));
        mAllCommands.add(new ParticulateFilterTemperatureCommand7C(ParticulateFilterTemperature.PFB_1_INLET_TEMPERATURE));
        mAllCommands.add(new ParticulateFilterTemperatureCommand7C(ParticulateFilterTemperature.PFB_1_OUTLET_TEMPERATURE));

        mAllCommands.add(new ParticulateFilterTemperatureCommand7C(ParticulateFilterTemperature.PFB_2_INLET_TEMPERATURE));
        mAllCommands.add(new ParticulateFilterTemperatureCommand7C(ParticulateFilterTemperature.PFB_2_OUTLET_TEMPERATURE));

        /**============================================================================================================================================
         End of rest of vehicleInfo commands
         ==============================================================================================================================================**/

        //remove duplicates while keeping the order
        mSupportedByCarCommands = new ArrayList<>(new LinkedHashSet<>(mSupportedByCarCommands));
        // Dedupes both lists. LinkedHashSet keeps the first occurrence of each command, judged by
        // its equals and hashCode, and keeps order. That is why the adapter commands end up right
        // after the defaults in the supported list. The fields now point at new lists, and the
        // lists the caller passed in still hold the duplicates, so read results through the
        // getters.
        mAllCommands = new ArrayList<>(new LinkedHashSet<>(mAllCommands));
    }

    /**============================================================================================================================================
     * Live data screen: every known command goes into the all-commands list;
     * only the fuel level command is added to the supported-by-car list.
     ==========================================================================================================================================*/

    private void getLivDataCommandsList(List<ObdCommand> allCommands, List<ObdCommand> unsupportedPids, List<ObdCommand> obdAdapterCommands, List<ObdCommand> defaultCommands, List<ObdCommand> defaultTripCommands, AutoProfile vehicleProfile) {
        // Same field swap as the dashboard path. This path never consults the PID map, so no
        // command here is filtered by car support.
        initData(allCommands, unsupportedPids, obdAdapterCommands, defaultCommands, defaultTripCommands);


        // The adapter list is filled the same way as on the dashboard path. Here it is never
        // passed to a filter; it only seeds the all-commands list below.
        Collections.addAll(mObdAdapterCommands, new ObdVoltageCommand());

        // Adapter commands come first at this point, but the trip statistics inserted at index 0
        // later push them down. The block below differs from the dashboard's standard block. It
        // adds extra status entries, puts fuel system status, RPM and speed first, and lists
        // fuel-air ratio before voltage or current for each sensor pair.
        mAllCommands.addAll(mObdAdapterCommands);

        /**============================================================================================================================================
         * The rest of vehicleInfo commands
         =============================================================================================================================================**/
        Collections.addAll(mAllCommands,

                new FuelSystemAStatusCommand(),
                new FuelSystemBStatusCommand(),
                new RPMCommand(),
                new SpeedCommand(),
                new LoadCommand(),
                new EngineCoolantTemperatureCommand(),
                new FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_1),
                new FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_3),
                new FuelTrimCommand(FuelTrim.LONG_TERM_BANK_1),
                new FuelTrimCommand(FuelTrim.LONG_TERM_BANK_3),
                new FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_2),
                new FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_4),
                new FuelTrimCommand(FuelTrim.LONG_TERM_BANK_2),
                new FuelTrimCommand(FuelTrim.LONG_TERM_BANK_4),
                new FuelPressureCommand(),
                new IntakeManifoldPressureCommand(),
                new TimingAdvanceCommand(),
                new AirIntakeTemperatureCommand(),
                new MassAirFlowCommand(),
                new ThrottlePositionCommand(),
                new CommandedSecondaryAirStatusCommand(),
                new OxygenSensorsPresentIn2BanksCommand(),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_1),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_1),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_2),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_2),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_3),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_3),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_4),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_4),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_5),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_5),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_6),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_6),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_7),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_7),
                new OxygenSensor15Command_Voltage(OxygenSensor15_1B_Voltage.SENSOR_8),
                new OxygenSensor15Command_ShortTermFuelTrim(OxygenSensor15_1B_STFT.SENSOR_8),
                new OxygenSensorsPresentIn4BanksCommand(),
                new AuxiliaryInputStatusCommand(),
                new RuntimeCommand(),
                new FuelRailPressure22Command(),
                new FuelRailPressureCommand(),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_1),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_1),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_2),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_2),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_3),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_3),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_4),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_4),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_5),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_5),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_6),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_6),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_7),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_7),
                new OxygenSensor24Command_FuelAirRatio(OxygenSensor24_2B.SENSOR_8),
                new OxygenSensor24Command_Voltage(OxygenSensor24_2B.SENSOR_8),
                new CommandedEgrCommand(),
                new EgrErrorCommand(),
                new CommandedEvaporativePurgeCommand(),
                new EvapSystemVaporPressureCommand(),
                new BarometricPressureCommand(),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_1),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_1),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_2),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_2),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_3),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_3),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_4),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_4),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_5),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_5),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_6),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_6),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_7),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_7),
                new OxygenSensor34Command_FuelAirRatio(OxygenSensor34_3B.SENSOR_8),
                new OxygenSensor34Command_Current(OxygenSensor34_3B.SENSOR_8),
                new CatalystTemperatureCommand(CatalystTemperature.BANK_1_SENSOR_1),
                new CatalystTemperatureCommand(CatalystTemperature.BANK_2_SENSOR_1),
                new CatalystTemperatureCommand(CatalystTemperature.BANK_1_SENSOR_2),
                new CatalystTemperatureCommand(CatalystTemperature.BANK_2_SENSOR_2),
                new AmbientAirTemperatureCommand(),
                new OilTempCommand(),
                new AbsoluteLoadCommand(),
                new EquivalentRatioCommand(),
                new ModuleVoltageCommand(),

                //Fuel economy commands
                new TimeFuelConsumptionCommand(vehicleProfile.getFuelType(),
                        vehicleProfile.getCapacity(),
                        vehicleProfile.getAirFuelRatio(),
                        vehicleProfile.getFuelDensityGramsPerLiter(),
                        vehicleProfile.getCorrectionFactor()),

                new DistanceFuelConsumptionCommand(vehicleProfile.getFuelType(),
                        vehicleProfile.getCapacity(),
                        vehicleProfile.getAirFuelRatio(),
                        vehicleProfile.getFuelDensityGramsPerLiter(),
                        vehicleProfile.getCorrectionFactor())

        );


        //========================= Custom PIDs
        List<CustomCommand> customPids = (CustomCommandsCreator.getCustomCommand(ParserPID.parsProfilePidsToCustomCommandModel(vehicleProfile.getEnhancedProfilePids())));

        // Custom commands join only the all-commands list. Unlike on the dashboard path, they are
        // not put in the supported list.
        for (CustomCommand cmd : customPids) {
            mAllCommands.add(cmd.getObdCommand());
        }

        // Fetched from the TripStatisticsManager singleton at build time and inserted whole, with
        // no filtering.
        List<ObdCommand> tripStatisticCommands = TripStatisticsManager.getInstance().getTripStatisticCommands();
        // Index 0 puts the trip statistics ahead of everything else, adapter commands included.
        // Example: with one trip command T and the voltage command V, the list starts T, V, fuel
        // system A status, and so on.
        mAllCommands.addAll(0, tripStatisticCommands);

        // Fuel level is the only entry this path adds to the supported list. That list ends as
        // whatever the caller passed in plus this one command. In the all-commands list it follows
        // the custom commands.
        FuelLevelCommand fuelLevelCommand = new FuelLevelCommand();
        mSupportedByCarCommands.add(fuelLevelCommand);
        mAllCommands.add(fuelLevelCommand);


        /**
         * The following commands are added to the all-commands list only
         */

        mAllCommands.add(new RelativeThrottlePositionCommand());
        // From here to the inlet pressure groups, the entries and their order match the
        // dashboard's all-list-only block, so changes to one usually need mirroring in the other.
        // This path then adds emission, auxiliary status, boost and turbo status, control area
        // status and engine run time entries that the dashboard path does not.
        mAllCommands.add(new AbsoluteThrottlePositionCommand(AbsoluteThrottlePosition.ABSOLUTE_THROTTLE_POSITION_B));
        mAllCommands.add(new AbsoluteThrottlePositionCommand(AbsoluteThrottlePosition.ABSOLUTE_THROTTLE_POSITION_C));
        mAllCommands.add(new AcceleratorThrottlePositionCommand(AcceleratorThrottlePosition.ACCELERATOR_THROTTLE_POSITION_D));
        mAllCommands.add(new AcceleratorThrottlePositionCommand(AcceleratorThrottlePosition.ACCELERATOR_THROTTLE_POSITION_E));
        mAllCommands.add(new AcceleratorThrottlePositionCommand(AcceleratorThrottlePosition.ACCELERATOR_THROTTLE_POSITION_F));
        mAllCommands.add(new CommandedThrottleActuatorControlCommand());
        mAllCommands.add(new SecondaryOxygenSensorFuelTrimCommand(SecondaryOxygenSensorFuelTrim.SHORT_SENSOR_BANK_1));
        mAllCommands.add(new SecondaryOxygenSensorFuelTrimCommand(SecondaryOxygenSensorFuelTrim.SHORT_SENSOR_BANK_3));
        mAllCommands.add(new SecondaryOxygenSensorFuelTrimCommand(SecondaryOxygenSensorFuelTrim.LONG_SENSOR_BANK_1));
        mAllCommands.add(new SecondaryOxygenSensorFuelTrimCommand(SecondaryOxygenSensorFuelTrim.LONG_SENSOR_BANK_3));
        mAllCommands.add(new SecondaryOxygenSensorFuelTrimCommand(SecondaryOxygenSensorFuelTrim.SHORT_SENSOR_BANK_2));
        mAllCommands.add(new SecondaryOxygenSensorFuelTrimCommand(SecondaryOxygenSensorFuelTrim.SHORT_SENSOR_BANK_4));
        mAllCommands.add(new SecondaryOxygenSensorFuelTrimCommand(SecondaryOxygenSensorFuelTrim.LONG_SENSOR_BANK_2));
        mAllCommands.add(new SecondaryOxygenSensorFuelTrimCommand(SecondaryOxygenSensorFuelTrim.LONG_SENSOR_BANK_4));
        mAllCommands.add(new AbsoluteEvapSystemVaporPressureCommand());
        mAllCommands.add(new EvapSystemVaporPressureCommand54());
        mAllCommands.add(new FuelRailPressureCommand59());
        mAllCommands.add(new RelativeAcceleratorPedalPositionCommand());
        mAllCommands.add(new HybridBatteryPackRemainingChargeCommand());
        mAllCommands.add(new FuelInjectionTimingCommand());
        mAllCommands.add(new EngineFuelRateCommand());


        // Same torque and mass air flow sensor entries as on the dashboard path, in the same
        // order.
        mAllCommands.add(new DriversDemandEnginePercentTorqueCommand());
        mAllCommands.add(new ActualEnginePercentTorqueCommand());
        mAllCommands.add(new EngineReferenceTorqueCommand());
        mAllCommands.add(new EnginePercentTorqueDataCommand(EnginePercentTorque.PERCENT_AT_IDLE_POINT_1));
        mAllCommands.add(new EnginePercentTorqueDataCommand(EnginePercentTorque.PERCENT_AT_IDLE_POINT_2));
        mAllCommands.add(new EnginePercentTorqueDataCommand(EnginePercentTorque.PERCENT_AT_IDLE_POINT_3));
        mAllCommands.add(new EnginePercentTorqueDataCommand(EnginePercentTorque.PERCENT_AT_IDLE_POINT_4));
        mAllCommands.add(new EnginePercentTorqueDataCommand(EnginePercentTorque.PERCENT_AT_IDLE_POINT_5));
        mAllCommands.add(new MassAirFlowSensorCommand66(MassAirFlowSensor66.MAF_SENSOR_A));
        mAllCommands.add(new MassAirFlowSensorCommand66(MassAirFlowSensor66.MAF_SENSOR_B));

        mAllCommands.add(new EngineCoolantTemperatureCommand67(EngineCoolantTemperature67.TEMPERATURE_1));
        mAllCommands.add(new EngineCoolantTemperatureCommand67(EngineCoolantTemperature67.TEMPERATURE_2));
        mAllCommands.add(new IntakeAirTemperatureCommand68(IntakeAirTemperature68.IAT_BANK_1_SENSOR_1));
        mAllCommands.add(new IntakeAirTemperatureCommand68(IntakeAirTemperature68.IAT_BANK_1_SENSOR_2));
        mAllCommands.add(new IntakeAirTemperatureCommand68(IntakeAirTemperature68.IAT_BANK_1_SENSOR_3));
        mAllCommands.add(new IntakeAirTemperatureCommand68(IntakeAirTemperature68.IAT_BANK_2_SENSOR_1));
        mAllCommands.add(new IntakeAirTemperatureCommand68(IntakeAirTemperature68.IAT_BANK_2_SENSOR_2));
        mAllCommands.add(new IntakeAirTemperatureCommand68(IntakeAirTemperature68.IAT_BANK_2_SENSOR_3));

        // Commanded suffixes 0, 1, 3 and 4, then error suffixes 2 and 5, as on the dashboard path.
        mAllCommands.add(new CommandedEGRCommand69(CommandedEGR.COMMANDED_EGR_AND_EGR_ERROR_0));
        mAllCommands.add(new CommandedEGRCommand69(CommandedEGR.COMMANDED_EGR_AND_EGR_ERROR_1));
        mAllCommands.add(new CommandedEGRCommand69(CommandedEGR.COMMANDED_EGR_AND_EGR_ERROR_3));
        mAllCommands.add(new CommandedEGRCommand69(CommandedEGR.COMMANDED_EGR_AND_EGR_ERROR_4));

        mAllCommands.add(new CommandedEGRErrorCommand69(CommandedEGRError.COMMANDED_EGR_AND_EGR_ERROR_2));
        mAllCommands.add(new CommandedEGRErrorCommand69(CommandedEGRError.COMMANDED_EGR_AND_EGR_ERROR_5));

        mAllCommands.add(new DieselIntakeAirFlowControlAndRelativePositionCommand6A(CommandedDieselIntakeAirFlow.COMMANDED_IAF_CONTROL_0));
        mAllCommands.add(new DieselIntakeAirFlowControlAndRelativePositionCommand6A(CommandedDieselIntakeAirFlow.RELATIVE_IAF_POSITION_1));
        mAllCommands.add(new DieselIntakeAirFlowControlAndRelativePositionCommand6A(CommandedDieselIntakeAirFlow.COMMANDED_IAF_CONTROL_2));
        mAllCommands.add(new DieselIntakeAirFlowControlAndRelativePositionCommand6A(CommandedDieselIntakeAirFlow.RELATIVE_IAF_POSITION_3));

        mAllCommands.add(new EGRTemperatureCommand6B(EGRTemperature6B.EGR_A_BANK_1_SENSOR_1));
        mAllCommands.add(new EGRTemperatureCommand6B(EGRTemperature6B.EGR_C_BANK_1_SENSOR_2));
        mAllCommands.add(new EGRTemperatureCommand6B(EGRTemperature6B.EGR_B_BANK_2_SENSOR_1));
        mAllCommands.add(new EGRTemperatureCommand6B(EGRTemperature6B.EGR_D_BANK_2_SENSOR_2));

        mAllCommands.add(new EGRTemperatureWideRangeCommand6B(EGRTemperatureWideRange6B.EGR_A_BANK_1_SENSOR_1_WIDE_RANGE));
        mAllCommands.add(new EGRTemperatureWideRangeCommand6B(EGRTemperatureWideRange6B.EGR_C_BANK_1_SENSOR_2_WIDE_RANGE));
        mAllCommands.add(new EGRTemperatureWideRangeCommand6B(EGRTemperatureWideRange6B.EGR_B_BANK_2_SENSOR_1_WIDE_RANGE));
        mAllCommands.add(new EGRTemperatureWideRangeCommand6B(EGRTemperatureWideRange6B.EGR_D_BANK_2_SENSOR_2_WIDE_RANGE));

        mAllCommands.add(new ThrottleActuatorControlAndRelativePositionCommand6C(ThrottleActuatorControlAndRelativePosition.COMMANDED_THROTTLE_ACTUATOR_CONTROL_A));
        mAllCommands.add(new ThrottleActuatorControlAndRelativePositionCommand6C(ThrottleActuatorControlAndRelativePosition.THROTTLE_RELATIVE_POSITION_A));
        mAllCommands.add(new ThrottleActuatorControlAndRelativePositionCommand6C(ThrottleActuatorControlAndRelativePosition.COMMANDED_THROTTLE_ACTUATOR_CONTROL_B));
        mAllCommands.add(new ThrottleActuatorControlAndRelativePositionCommand6C(ThrottleActuatorControlAndRelativePosition.THROTTLE_RELATIVE_POSITION_B));

        // Four fuel pressure entries, then two fuel temperature entries, then the injection
        // pressure and inlet pressure groups, all matching the dashboard path.
        mAllCommands.add(new FuelPressureControlSystemCommand6D(FuelPressureControlSystem.COMMANDED_FUEL_RAL_PRESSURE_A));
        mAllCommands.add(new FuelPressureControlSystemCommand6D(FuelPressureControlSystem.FUEL_RAL_PRESSURE_A));
        mAllCommands.add(new FuelPressureControlSystemCommand6D(FuelPressureControlSystem.COMMANDED_FUEL_RAL_PRESSURE_B));
        mAllCommands.add(new FuelPressureControlSystemCommand6D(FuelPressureControlSystem.FUEL_RAL_PRESSURE_B));
        mAllCommands.add(new FuelTemperatureControlSystemCommand6D(FuelTemperatureControlSystem.FUEL_RAL_TEMPERATURE_A));
        mAllCommands.add(new FuelTemperatureControlSystemCommand6D(FuelTemperatureControlSystem.FUEL_RAL_TEMPERATURE_B));

        mAllCommands.add(new InjectionPressureControlSystemCommand6E(InjectionPressureControlSystem.COMMANDED_INJECTION_CONTROL_PRESSURE_A));
        mAllCommands.add(new InjectionPressureControlSystemCommand6E(InjectionPressureControlSystem.INJECTION_CONTROL_PRESSURE_A));
        mAllCommands.add(new InjectionPressureControlSystemCommand6E(InjectionPressureControlSystem.COMMANDED_INJECTION_CONTROL_PRESSURE_B));
        mAllCommands.add(new InjectionPressureControlSystemCommand6E(InjectionPressureControlSystem.INJECTION_CONTROL_PRESSURE_B));

        mAllCommands.add(new TurbochargerCompressorInletPressureCommand6F(TurbochargerCompressorInletPressure6F.TURBOCHARGER_COMPRESSOR_INLET_PRESSURE_A));
        mAllCommands.add(new TurbochargerCompressorInletPressureCommand6F(TurbochargerCompressorInletPressure6F.TURBOCHARGER_COMPRESSOR_INLET_PRESSURE_B));

        mAllCommands.add(new TurbochargerCompressorInletPressureWideRangeCommand6F(TurbochargerCompressorInletPressureWideRange6F.TURBOCHARGER_COMPRESSOR_INLET_PRESSURE_WIDE_RANGE_A));
        mAllCommands.add(new TurbochargerCompressorInletPressureWideRangeCommand6F(TurbochargerCompressorInletPressureWideRange6F.TURBOCHARGER_COMPRESSOR_INLET_PRESSURE_WIDE_RANGE_B));

        // These three single entries sit between the inlet pressure and boost groups only on this
        // path; the dashboard list has none of them.
        mAllCommands.add(new EmissionRequirementsCommand());
        mAllCommands.add(new AuxiliaryStatusACommand65());
        mAllCommands.add(new AuxiliaryStatusBCommand65());

        mAllCommands.add(new BoostPressureControlCommand70(new BoostPressureControl70.BoostPressureControl(BPControl.COMMANDED_BOOST_PRESSURE_A)));
        mAllCommands.add(new BoostPressureControlCommand70(new BoostPressureControl70.BoostPressureControl(BPControl.BOOST_PRESSURE_SENSOR_A)));
        // Each side gets a third boost entry, built from a BoostPressureStatus holder instead of
        // BoostPressureControl. Both holder types go into the same command class.
        mAllCommands.add(new BoostPressureControlCommand70(new BoostPressureControl70.BoostPressureStatus(BPStatus.BOOST_PRESSURE_CONTROL_STATUS_A)));

        mAllCommands.add(new BoostPressureControlCommand70(new BoostPressureControl70.BoostPressureControl(BPControl.COMMANDED_BOOST_PRESSURE_B)));
        mAllCommands.add(new BoostPressureControlCommand70(new BoostPressureControl70.BoostPressureControl(BPControl.BOOST_PRESSURE_SENSOR_B)));
        mAllCommands.add(new BoostPressureControlCommand70(new BoostPressureControl70.BoostPressureStatus(BPStatus.BOOST_PRESSURE_CONTROL_STATUS_B)));

        mAllCommands.add(new VariableGeometryTurboControlCommand71(new VariableGeometryTurboControl71.TurboPosition(VGTPosition.COMMANDED_VGT_POSITION_A)));
        mAllCommands.add(new VariableGeometryTurboControlCommand71(new VariableGeometryTurboControl71.TurboPosition(VGTPosition.VGT_POSITION_A)));
        // A TurboStatus holder adds a status entry after the two position entries for A, and again
        // for B below.
        mAllCommands.add(new VariableGeometryTurboControlCommand71(new VariableGeometryTurboControl71.TurboStatus(VGTStatus.VGT_STATUS_A)));


        mAllCommands.add(new VariableGeometryTurboControlCommand71(new VariableGeometryTurboControl71.TurboPosition(VGTPosition.COMMANDED_VGT_POSITION_B)));
        mAllCommands.add(new VariableGeometryTurboControlCommand71(new VariableGeometryTurboControl71.TurboPosition(VGTPosition.VGT_POSITION_B)));
        mAllCommands.add(new VariableGeometryTurboControlCommand71(new VariableGeometryTurboControl71.TurboStatus(VGTStatus.VGT_STATUS_B)));

        mAllCommands.add(new WastegateControlCommand72(WastegateControl.COMMANDED_WASTEGATE_POSITION_A));
        mAllCommands.add(new WastegateControlCommand72(WastegateControl.WASTEGATE_POSITION_A));
        mAllCommands.add(new WastegateControlCommand72(WastegateControl.COMMANDED_WASTEGATE_POSITION_B));
        mAllCommands.add(new WastegateControlCommand72(WastegateControl.WASTEGATE_POSITION_B));

        mAllCommands.add(new ExhaustPressureCommand73(ExhaustPressure.EXHAUST_PRESSURE_BANK_1));
        mAllCommands.add(new ExhaustPressureCommand73(ExhaustPressure.EXHAUST_PRESSURE_BANK_2));

        mAllCommands.add(new TurbochargerRPMCommand74(TurbochargerRPM.TURBOCHARGER_RPM_A));
        mAllCommands.add(new TurbochargerRPMCommand74(TurbochargerRPM.TURBOCHARGER_RPM_B));

        // Compressor inlet and outlet, then turbine inlet and outlet, for A and then for B,
        // matching the dashboard order.
        mAllCommands.add(new TurbochargerCompressorTemperatureCommand(TurbochargerCompressorTemperature.TCT_INLET_A));
        mAllCommands.add(new TurbochargerCompressorTemperatureCommand(TurbochargerCompressorTemperature.TCT_OUTLET_A));
        mAllCommands.add(new TurbochargerTurbineTemperatureCommand(TurbochargerTurbineTemperature.TTT_INLET_A));
        mAllCommands.add(new TurbochargerTurbineTemperatureCommand(TurbochargerTurbineTemperature.TTT_OUTLET_A));
        mAllCommands.add(new TurbochargerCompressorTemperatureCommand(TurbochargerCompressorTemperature.TCT_INLET_B));
        mAllCommands.add(new TurbochargerCompressorTemperatureCommand(TurbochargerCompressorTemperature.TCT_OUTLET_B));
        mAllCommands.add(new TurbochargerTurbineTemperatureCommand(TurbochargerTurbineTemperature.TTT_INLET_B));
        mAllCommands.add(new TurbochargerTurbineTemperatureCommand(TurbochargerTurbineTemperature.TTT_OUTLET_B));

        mAllCommands.add(new ChargeAirCoolerTemperatureCommand77(ChargeAirCoolerTemperature.CACT_SENSOR_1_BANK_1));
        mAllCommands.add(new ChargeAirCoolerTemperatureCommand77(ChargeAirCoolerTemperature.CACT_SENSOR_1_BANK_2));

        mAllCommands.add(new ChargeAirCoolerTemperatureCommand77(ChargeAirCoolerTemperature.CACT_SENSOR_2_BANK_1));
        mAllCommands.add(new ChargeAirCoolerTemperatureCommand77(ChargeAirCoolerTemperature.CACT_SENSOR_2_BANK_2));

        // Bank 1 sensors 1 to 4, then bank 2 sensors 1 to 4, as on the dashboard path.
        mAllCommands.add(new ExhaustGasTemperatureBankCommand(ExhaustGasTemperatureBank.EGT_BANK_1_SENSOR_1));
        mAllCommands.add(new ExhaustGasTemperatureBankCommand(ExhaustGasTemperatureBank.EGT_BANK_1_SENSOR_2));
        mAllCommands.add(new ExhaustGasTemperatureBankCommand(ExhaustGasTemperatureBank.EGT_BANK_1_SENSOR_3));
        mAllCommands.add(new ExhaustGasTemperatureBankCommand(ExhaustGasTemperatureBank.EGT_BANK_1_SENSOR_4));

        mAllCommands.add(new ExhaustGasTemperatureBankCommand(ExhaustGasTemperatureBank.EGT_BANK_2_SENSOR_1));
        mAllCommands.add(new ExhaustGasTemperatureBankCommand(ExhaustGasTemperatureBank.EGT_BANK_2_SENSOR_2));
        mAllCommands.add(new ExhaustGasTemperatureBankCommand(ExhaustGasTemperatureBank.EGT_BANK_2_SENSOR_3));
        mAllCommands.add(new ExhaustGasTemperatureBankCommand(ExhaustGasTemperatureBank.EGT_BANK_2_SENSOR_4));

        mAllCommands.add(new ParticulateFilterBankDeltaCommand(ParticulateFilterBankDelta.PFB_1_DELTA_PRESSURE));
        mAllCommands.add(new ParticulateFilterBankDeltaCommand(ParticulateFilterBankDelta.PFB_2_DELTA_PRESSURE));

        // Filter bank pressures and temperatures in the same order as the dashboard's closing
        // group; on this path more entries follow.
        mAllCommands.add(new ParticulateFilterBankCommand(ParticulateFilterBank.PFB_1_INLET_PRESSURE));
        mAllCommands.add(new ParticulateFilterBankCommand(ParticulateFilterBank.PFB_1_OUTLET_PRESSURE));
        mAllCommands.add(new ParticulateFilterBankCommand(ParticulateFilterBank.PFB_2_INLET_PRESSURE));
        mAllCommands.add(new ParticulateFilterBankCommand(ParticulateFilterBank.PFB_2_OUTLET_PRESSURE));
        mAllCommands.add(new ParticulateFilterTemperatureCommand7C(ParticulateFilterTemperature.PFB_1_INLET_TEMPERATURE));
        mAllCommands.add(new ParticulateFilterTemperatureCommand7C(ParticulateFilterTemperature.PFB_1_OUTLET_TEMPERATURE));

        mAllCommands.add(new ParticulateFilterTemperatureCommand7C(ParticulateFilterTemperature.PFB_2_INLET_TEMPERATURE));
        mAllCommands.add(new ParticulateFilterTemperatureCommand7C(ParticulateFilterTemperature.PFB_2_OUTLET_TEMPERATURE));

        // Eight control area status entries, one per listed CAStatus value: the four NOX values,
        // then the four PM values, in the same inside, outside, inside, deficiency pattern.
        mAllCommands.add(new ControlAreaStatusCommand(CAStatus.NOX_CAS_INSIDE));
        mAllCommands.add(new ControlAreaStatusCommand(CAStatus.NOX_CAS_OUTSIDE));
        mAllCommands.add(new ControlAreaStatusCommand(CAStatus.NOX_NTE_CAS_INSIDE));
        mAllCommands.add(new ControlAreaStatusCommand(CAStatus.NOX_NTE_CAS_DEFICIENCY));
        mAllCommands.add(new ControlAreaStatusCommand(CAStatus.PM_CAS_INSIDE));
        mAllCommands.add(new ControlAreaStatusCommand(CAStatus.PM_CAS_OUTSIDE));
        mAllCommands.add(new ControlAreaStatusCommand(CAStatus.PM_NTE_CAS_INSIDE));
        mAllCommands.add(new ControlAreaStatusCommand(CAStatus.PM_NTE_CAS_DEFICIENCY));

        // Three run time entries close the list. After them only the all-commands list is deduped,
        // keeping first occurrences. A trip or custom command that compares equal to a later entry
        // keeps its earlier slot; trip commands sit at the very front.
        mAllCommands.add(new EngineRunTimeCommand7F(EngineRunTime.TRT_ENGINE));
        mAllCommands.add(new EngineRunTimeCommand7F(EngineRunTime.TRT_IDLE));
        mAllCommands.add(new EngineRunTimeCommand7F(EngineRunTime.TRT_WITH_PTO));

        /**============================================================================================================================================
         End of rest of vehicleInfo commands
         ==============================================================================================================================================**/

        //remove duplicates while keeping the order
        mAllCommands = new ArrayList<>(new LinkedHashSet<>(mAllCommands));
    }

    /**
     * Replaces all five fields with the caller's lists without copying, so the caller and this
     * object share them until a dedupe swaps in new ones. Lists from a previous build are dropped,
     * not cleared.
     */
    private void initData(List<ObdCommand> allCommands, List<ObdCommand> unsupportedPids, List<ObdCommand> obdAdapterCommands, List<ObdCommand> defaultCommands, List<ObdCommand> defaultTripCommands) {
        mAllCommands = allCommands;
        mSupportedByCarCommands = unsupportedPids;
        mObdAdapterCommands = obdAdapterCommands;
        mDefaultCommands = defaultCommands;
        mDefaultTripCommands = defaultTripCommands;
    }


    /**
     * Entry point. The caller supplies the five lists to fill and the profile used for fuel
     * economy and custom commands; the PID map is the one given to the constructor. Only dashboard
     * and liveData build anything. defaultLiveData and freezeFrame match no case and leave every
     * field as before, and a null screen throws NullPointerException at the switch.
     */
    public void createLiveDataCommandList(LiveDataScreen liveDataScreen, List<ObdCommand> allCommands, List<ObdCommand> supportedByCarCommands, List<ObdCommand> obdAdapterCommands, List<ObdCommand> defaultCommands, List<ObdCommand> defaultTripCommands, AutoProfile vehicleProfile) {
        switch (liveDataScreen) {
            case dashboard:
                getDashboardDataCommandsList(allCommands, supportedByCarCommands, obdAdapterCommands, defaultCommands, defaultTripCommands, vehicleProfile);
                break;
            case liveData:
                getLivDataCommandsList(allCommands, supportedByCarCommands, obdAdapterCommands, defaultCommands, defaultTripCommands, vehicleProfile);
                break;
        }
    }

    /**
     * Returns the field itself, not a copy. After a build it is the deduped list rather than the
     * caller's allCommands object, and changes made to it change this object's state.
     */
    public List<ObdCommand> getAllCommands() {
        return mAllCommands;
    }

    /**
     * Returns the default list handed to the last build. Neither builder reassigns it apart from
     * initData, and neither dedupes it.
     */
    public List<ObdCommand> getDefaultCommands() {
        return mDefaultCommands;
    }


    /**
     * After a build, holds the voltage command plus whatever the caller's adapter list already
     * contained.
     */
    public List<ObdCommand> getObdAdapterCommands() {
        return mObdAdapterCommands;
    }

    /**
     * After a dashboard build this is the deduped list. After a live data build it is the caller's
     * list with the fuel level command appended.
     */
    public List<ObdCommand> getSupportedByCarCommands() {
        return mSupportedByCarCommands;
    }

    /**
     * Screen kinds accepted by createLiveDataCommandList; only dashboard and liveData have a case
     * there.
     */
    public enum LiveDataScreen {
        defaultLiveData,
        dashboard,
        liveData,
        freezeFrame;
    }


}
