/*
 * Computes average fuel use over a trip as fuel consumed divided by distance, times 100, from two
 * child commands shared through TripInfo. Each constructor reuses children already cached under
 * their ids or creates new ones. It then registers itself and both children, so trip commands
 * built later use the same instances. Children are fetched from TripInfo again on every use, so
 * the cached instance wins over the one held in the field. The average is kept in base units and
 * converted to the user's unit only on output.
 */
package com.obmeren.obd.obdcommands.commands.tripcommands.commands;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand;
import com.obmeren.obd.obdcommands.commands.tripcommands.TripInfo;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.enums.FuelType;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Total fuel consumption * 100
 * ------------------------------------------------
 * Total distance travelled
 */
public class AverageTripFuelConsumptionCommand extends ObdMultiCommand {

    /**
     * Key under which this command is stored in TripInfo.
     */
    public static String id = "AverageTripFuelConsumption";

    private ObdCommand fuelConsumptionCommand, tripDistanceCommand;

    /**
     * Stays 0 until performCalculations runs; held before unit conversion.
     */
    private float avgTripFuelConsumption = 0.0f;


    public AverageTripFuelConsumptionCommand(long startTime, FuelType selectedFuel, float capacity, float airFuelRatio, float fuelDensityGramsPerLiter, float correctionFactor) {
        super(CommandPids.AverageTripFuelConsumptionCommand_STAT.getPid());

        // A cached child is used as it is, and the constructor arguments for it are then ignored.
        fuelConsumptionCommand = TripInfo.getInstance().getCommand(TripFuelConsumptionCommand.id);
        tripDistanceCommand = TripInfo.getInstance().getCommand(TripDistanceCommand.id);

        if (tripDistanceCommand == null)
          tripDistanceCommand = new TripDistanceCommand(startTime);

        if (fuelConsumptionCommand == null)
          fuelConsumptionCommand = new TripFuelConsumptionCommand(startTime, selectedFuel, capacity, airFuelRatio, fuelDensityGramsPerLiter, correctionFactor);

        // Overwrites whatever is stored under these three ids.
        this.saveCommand();
    }

    /**
     * Passes cumulativeFuelConsumption, accumulatedDistanceKm and accumulatedMaxSpeed only to
     * children created here; cached children are used as they are.
     */
    public AverageTripFuelConsumptionCommand(long startTime, FuelType selectedFuel, float capacity, float airFuelRatio, float fuelDensityGramsPerLiter, float cumulativeFuelConsumption, float accumulatedDistanceKm, float accumulatedMaxSpeed, float correctionFactor){
      super(CommandPids.AverageTripFuelConsumptionCommand_STAT.getPid());

      fuelConsumptionCommand = TripInfo.getInstance().getCommand(TripFuelConsumptionCommand.id);
      tripDistanceCommand = TripInfo.getInstance().getCommand(TripDistanceCommand.id);

      if (tripDistanceCommand == null)
        tripDistanceCommand = new TripDistanceCommand(startTime, accumulatedDistanceKm, accumulatedMaxSpeed);

      if (fuelConsumptionCommand == null)
        fuelConsumptionCommand = new TripFuelConsumptionCommand(startTime, selectedFuel, capacity, airFuelRatio, fuelDensityGramsPerLiter, cumulativeFuelConsumption, accumulatedDistanceKm, accumulatedMaxSpeed, correctionFactor);

      this.saveCommand();
    }

    @Override
    public String getId() { return id; }

  private ObdCommand getChildFuelConsumptionCommand() {
      // Returns the instance cached under the child's id, or the field itself once the cache no
      // longer holds one, for example after resetCommands.
      return TripInfo.getInstance().getCommand(fuelConsumptionCommand);
  }

  private ObdCommand getChildTripDistanceCommand() {
      return TripInfo.getInstance().getCommand(tripDistanceCommand);
  }

	private void saveCommand() {
					TripInfo.getInstance().putCommand(this.getId(),this);
					TripInfo.getInstance().putCommand(fuelConsumptionCommand.getId(), fuelConsumptionCommand);
					TripInfo.getInstance().putCommand(tripDistanceCommand.getId(), tripDistanceCommand);
	}

	@Override
	protected void performCalculations() {
      // Fuel divided by distance, times 100; e.g. 5 over 80 gives 6.25. While distance is still
      // zero the average is 0.
      float tripDistance = getChildTripDistanceCommand().getPerformCalculationsNumericResult();
      avgTripFuelConsumption = tripDistance > 0 ? (getChildFuelConsumptionCommand().getPerformCalculationsNumericResult() / tripDistance * 100) : 0;
	}

	@Override
	public List<ObdCommand> createCommandList() {
			// Children are listed fuel first, then distance; the list has a fixed size.
			return Arrays.asList(getChildFuelConsumptionCommand(),getChildTripDistanceCommand());
	}

    @Override
    public String getCommandName(Context parentContext) {
        return parentContext.getResources().getString(R.string.average_trip_fuel_consumption_command_name);
    }

    @Override
    public String getName() {
        return "Average Trip Fuel Consumption";
    }

    @Override
    public float getNumericResult() {
        // Converts the stored average to the configured unit; getPerformCalculationsNumericResult
        // returns it unconverted.
        return UnitSettings.getFuelConsumptionUnit().getValue(avgTripFuelConsumption);
    }

    @Override
    public float getPerformCalculationsNumericResult() {
        return avgTripFuelConsumption;
    }

    @Override
    public String getResultUnit(Context context) {
         // The unit label comes from the fuel consumption unit's distance unit.
         return UnitSettings.getFuelConsumptionUnit().getDistanceUnit(context);
    }

    @Override
    public float getMinValue(String VIN) {
      // Base bounds are converted with the same unit as the result.
      return UnitSettings.getFuelConsumptionUnit().getValue(super.getMinValue(VIN));
    }

    @Override
    public float getMaxValue(String VIN) {
      return UnitSettings.getFuelConsumptionUnit().getValue(super.getMaxValue(VIN));
    }

    @Override
    public String getFormattedResult(Context context){
        float result = UnitSettings.getFuelConsumptionUnit().getValue(avgTripFuelConsumption);
        // Locale.US keeps the decimal point a dot on any device locale; one decimal place is
        // shown.
        return String.format(Locale.US, "%.1f%s", result,getResultUnit(context));
    }
}
