/*
 * Defines the built-in dashboard gauges, each pairing an OBD command with resource ids for its
 * title, range and style file and with an object that supplies its page id. Title, range and file
 * name are read from string resources on every call, with min and max parsed as floats; the
 * temperature gauge ignores its stored ids and picks Celsius or Fahrenheit resources from the
 * current unit setting. getCommands and getTripCommands list six commands each for the main and
 * trip pages, and rebuild the fuel ones from the active vehicle profile. Constants are created on
 * first use of the enum, so the active profile and the trip statistics manager must be available
 * then.
 */
package com.obmeren.obd.model.defaultgauge;

import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.SpeedCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.LoadCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.RPMCommand;
import com.obmeren.obd.obdcommands.commands.fuel.DistanceFuelConsumptionCommand;
import com.obmeren.obd.obdcommands.commands.fuel.TimeFuelConsumptionCommand;
import com.obmeren.obd.obdcommands.commands.protocol.ObdVoltageCommand;
import com.obmeren.obd.obdcommands.commands.temperature.obdservice01.EngineCoolantTemperatureCommand;
import com.obmeren.obd.obdcommands.commands.tripcommands.commands.TripCommandType;
import com.obmeren.obd.obdcommands.utils.units.Temperature;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;
import com.obmeren.obd.util.tripstatistics.TripStatisticsManager;

import java.util.ArrayList;
import java.util.List;

public enum DefaultGauge implements com.test.dash.dashtest.defaultgauge.DefaultGauge {
    /**
     * Main-page gauges use DefaultGaugesCreator and trip-page gauges use DefaultTripGaugesCreator;
     * getPageId delegates to it.
     */
    speed("speed", new SpeedCommand(), R.string.default_gauges_type_text_value_speed,
            R.string.default_gauges_type_min_value_zero, R.string.default_gauges_type_max_value_speed,
            R.string.default_gauges_type_file_speed, new DefaultGaugesCreator()),
    /**
     * The Celsius ids given here are not read by getMin, getMax or getFileName, which branch on
     * the unit setting for this constant.
     */
    temperature("temperature", new EngineCoolantTemperatureCommand(), R.string.default_gauges_type_text_value_temperature,
            R.string.default_gauges_type_min_value_temperature_c, R.string.default_gauges_type_max_value_temperature_c,
            R.string.default_gauges_type_file_temperature, new DefaultGaugesCreator()),
    rpm("rpm", new RPMCommand(), R.string.default_gauges_type_text_value_rpm,
            R.string.default_gauges_type_min_value_zero, R.string.default_gauges_type_max_value_rpm,
            R.string.default_gauges_type_file_rpm, new DefaultGaugesCreator()),
    /**
     * Enum constants are created once, on first use of the enum. The fuel commands built here
     * need an active profile then and give the key; getCommands and getTripCommands build them
     * again from the profile active at their call, so later profile changes reach them.
     */
    consumption("consumption", new DistanceFuelConsumptionCommand(
            ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getFuelType(),
            ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getCapacity(),
            ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getAirFuelRatio(),
            ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getFuelDensityGramsPerLiter(),
            ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getCorrectionFactor()),
            R.string.default_gauges_type_text_value_consumption, R.string.default_gauges_type_min_value_zero,
            R.string.default_gauges_type_max_value_consumption, R.string.default_gauges_type_file_mass_air,
            new DefaultGaugesCreator()),
    obd_voltage("obd_voltage", new ObdVoltageCommand(), R.string.default_gauges_type_text_value_obd_voltage,
            R.string.default_gauges_type_min_value_zero, R.string.default_gauges_type_max_value_obd_voltage,
            R.string.default_gauges_type_file_obd_voltage, new DefaultGaugesCreator()),
    load("load", new LoadCommand(), R.string.default_gauges_type_text_value_load,
            R.string.default_gauges_type_min_value_zero, R.string.default_gauges_type_max_value_load,
            R.string.default_gauges_type_file_load, new DefaultGaugesCreator()),
    /**
     * initCommand returns null when trip statistics hold no command of this type; the constructor
     * then calls getId on null and enum initialization fails.
     */
    trip_distance("trip_distance", initCommand(TripCommandType.tripDistanceCommand),
            R.string.default_trip_gauges_text_value_trip_distance, R.string.default_gauges_type_min_value_zero,
            R.string.default_gauges_type_max_value_trip_distance, R.string.default_gauges_type_file_load,
            new DefaultTripGaugesCreator()),
    average_trip_speed("average_trip_speed", initCommand(TripCommandType.averageTripSpeedCommand),
            R.string.default_trip_gauges_text_value_average_trip_speed, R.string.default_gauges_type_min_value_zero,
            R.string.default_gauges_type_max_value_average_trip_speed, R.string.default_gauges_type_file_load,
            new DefaultTripGaugesCreator()),
    /**
     * Same command class as consumption, but placed on the trip page with its own maximum.
     */
    distance_fuel_consumption("distance_fuel_consumption", new DistanceFuelConsumptionCommand(
            ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getFuelType(),
            ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getCapacity(),
            ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getAirFuelRatio(),
            ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getFuelDensityGramsPerLiter(),
            ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getCorrectionFactor()),
            R.string.default_gauges_type_text_value_consumption, R.string.default_gauges_type_min_value_zero,
            R.string.default_gauges_type_max_value_distance_fuel_consumption, R.string.default_gauges_type_file_load,
            new DefaultTripGaugesCreator()),
    /**
     * Shown with the trip page's default style file rather than a gauge-specific one.
     */
    time_fuel_consumption("time_fuel_consumption", new TimeFuelConsumptionCommand(
            ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getFuelType(),
            ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getCapacity(),
            ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getAirFuelRatio(),
            ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getFuelDensityGramsPerLiter(),
            ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getCorrectionFactor()),
            R.string.default_gauges_type_text_value_consumption, R.string.default_gauges_type_min_value_zero,
            R.string.default_gauges_type_max_value_time_fuel_consumption, R.string.default_trip_gauges_type_file_default,
            new DefaultTripGaugesCreator()),
    average_trip_fuel_consumption("average_trip_fuel_consumption", initCommand(TripCommandType.averageTripFuelConsumptionCommand),
            R.string.default_trip_gauges_text_value_average_trip_fuel_consumption, R.string.default_gauges_type_min_value_zero,
            R.string.default_gauges_type_max_value_average_trip_fuel_consumption, R.string.default_gauges_type_file_load,
            new DefaultTripGaugesCreator()),
    trip_fuel_consumption("trip_fuel_consumption", initCommand(TripCommandType.tripFuelConsumptionCommand),
            R.string.default_trip_gauges_text_value_trip_fuel_consumption, R.string.default_gauges_type_min_value_zero,
            R.string.default_gauges_type_max_value_trip_fuel_consumption, R.string.default_gauges_type_file_load,
            new DefaultTripGaugesCreator());

    /**
     * String id returned by getName; separate from the enum's built-in name().
     */
    private final String name;
    private final ObdCommand command;
    /**
     * Taken from the command at construction and never refreshed.
     */
    private final String key;
    private final int topTextRes;
    private final int minRes;
    private final int maxRes;
    /**
     * A string resource id; getFileName resolves it.
     */
    private final int fileName;
    private final DefaultPagePosition pagePosition;

    DefaultGauge(String name, ObdCommand command, int topTextRes, int minRes, int maxRes, int fileName, DefaultPagePosition pagePosition) {
        this.name = name;
        this.command = command;
        this.key = command.getId();
        this.topTextRes = topTextRes;
        this.minRes = minRes;
        this.maxRes = maxRes;
        this.fileName = fileName;
        this.pagePosition = pagePosition;
    }

    /**
     * Main-page order: speed, temperature, rpm, consumption, voltage, load. Consumption goes
     * through getCommand so it reflects the current profile; the rest are the shared instances
     * held by the constants.
     */
    public static ArrayList<ObdCommand> getCommands() {
        ArrayList<ObdCommand> commands = new ArrayList<>(6);
        commands.add(speed.command);
        commands.add(temperature.command);
        commands.add(rpm.command);
        commands.add(consumption.getCommand());
        commands.add(obd_voltage.command);
        commands.add(load.command);

        return commands;
    }

    /**
     * Any unit other than CELSIUS uses the Fahrenheit resource; the resource text must parse as a
     * float, or NumberFormatException is thrown.
     */
    private float getTemperatureMaxValue() {
        if (UnitSettings.getTemperatureUnit().equals(Temperature.CELSIUS)) {
            return Float.parseFloat(App.getInstance().getBaseContext().getResources()
                    .getString(R.string.default_gauges_type_max_value_temperature_c));
        } else {
            return Float.parseFloat(App.getInstance().getBaseContext().getResources()
                    .getString(R.string.default_gauges_type_max_value_temperature_f));
        }
    }

    /**
     * Same unit branch as the maximum, with the minimum resources.
     */
    private float getTemperatureMinValue() {
        if (UnitSettings.getTemperatureUnit().equals(Temperature.CELSIUS)) {
            return Float.parseFloat(App.getInstance().getBaseContext().getResources()
                    .getString(R.string.default_gauges_type_min_value_temperature_c));
        } else {
            return Float.parseFloat(App.getInstance().getBaseContext().getResources()
                    .getString(R.string.default_gauges_type_min_value_temperature_f));
        }
    }

    /**
     * Same unit branch, selecting the style file name.
     */
    private String getTemperatureStyleFileName() {
        if (UnitSettings.getTemperatureUnit().equals(Temperature.CELSIUS)) {
            return App.getInstance().getBaseContext().getResources()
                    .getString(R.string.default_gauges_type_file_temperature);
        } else {
            return App.getInstance().getBaseContext().getResources()
                    .getString(R.string.default_gauges_type_file_temperature_f);
        }
    }

    /**
     * Trip-page order: distance, average speed, distance fuel, time fuel, average trip fuel, trip
     * fuel; the two fuel commands are rebuilt from the current profile.
     */
    public static ArrayList<ObdCommand> getTripCommands() {
        ArrayList<ObdCommand> commands = new ArrayList<>(6);
        commands.add(trip_distance.command);
        commands.add(average_trip_speed.command);
        commands.add(distance_fuel_consumption.getCommand());
        commands.add(time_fuel_consumption.getCommand());
        commands.add(average_trip_fuel_consumption.command);
        commands.add(trip_fuel_consumption.command);

        return commands;
    }

    /**
     * A fuel command is built anew with the active vehicle profile's values; any other command is
     * the one given at construction.
     */
    private ObdCommand getCommand() {
        // The stored command's class only selects which type to rebuild; its stored settings are
        // not reused.
        if (!(command instanceof DistanceFuelConsumptionCommand || command instanceof TimeFuelConsumptionCommand)) {
            return command;
        }
        AutoProfile profile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        if (command instanceof TimeFuelConsumptionCommand) {
            return new TimeFuelConsumptionCommand(profile.getFuelType(), profile.getCapacity(),
                    profile.getAirFuelRatio(), profile.getFuelDensityGramsPerLiter(), profile.getCorrectionFactor());
        }
        return new DistanceFuelConsumptionCommand(profile.getFuelType(), profile.getCapacity(),
                profile.getAirFuelRatio(), profile.getFuelDensityGramsPerLiter(), profile.getCorrectionFactor());
    }

    /**
     * Returns the first trip statistics command whose trip type equals the one requested, or null
     * if none does.
     */
    private static ObdCommand initCommand(TripCommandType tripCommandType) {
        List<ObdCommand> list = TripStatisticsManager.getInstance()
                .getTripStatisticCommands();

        for (ObdCommand obdCommand : list) {
            if (TripCommandType.getTripCommandType(obdCommand)
                    .equals(tripCommandType)) return obdCommand;
        }

        return null;
    }

    @Override
    public String getFileName() {
        // Temperature is the only gauge whose file name depends on the unit setting.
        if (this.equals(DefaultGauge.temperature)) {
            return getTemperatureStyleFileName();
        }
        return App.getInstance().getBaseContext().getResources().getString(fileName);
    }

    @Override
    public String getKey() {
        // Returns the id captured at construction, not the id of a command rebuilt by getCommand.
        return key;
    }

    @Override
    public float getMax() {
        if (this.equals(DefaultGauge.temperature)) {
            return getTemperatureMaxValue();
        }
        // The resource text must parse as a float, or NumberFormatException is thrown.
        return Float.parseFloat(App.getInstance().getBaseContext().getResources().getString(maxRes));
    }

    @Override
    public float getMin() {
        if (this.equals(DefaultGauge.temperature)) {
            return getTemperatureMinValue();
        }
        return Float.parseFloat(App.getInstance().getBaseContext().getResources().getString(minRes));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getPageId() {
        return pagePosition.getPageId();
    }

    @Override
    public String getTopText() {
        // Read on each call, so the title follows the current locale.
        return App.getInstance().getBaseContext().getResources().getString(topTextRes);
    }
}
