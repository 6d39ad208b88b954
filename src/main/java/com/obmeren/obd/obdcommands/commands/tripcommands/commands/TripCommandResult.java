/*
 * Static shortcuts that read trip commands back from the TripInfo singleton registry. A
 * TripCommandType is mapped to the matching command class's static id, and the registered
 * command's raw calculated value is returned.
 */
package com.obmeren.obd.obdcommands.commands.tripcommands.commands;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.tripcommands.TripInfo;
import com.obmeren.obd.obdcommands.v2.Command;

public class TripCommandResult {

   /**
    * Returns 0 when no command is registered under the chosen id, for example before any trip
    * command has been built, so callers cannot tell "none" from a real zero.
    */
   static public float getPerformCalculationsNumericResult(TripCommandType tripCommandType) {
        ObdCommand command = null;
        switch (tripCommandType) {
            case averageTripFuelConsumptionCommand:
                command = TripInfo.getInstance().getCommand(AverageTripFuelConsumptionCommand.id);
                break;
            case averageTripSpeedCommand:
                command = TripInfo.getInstance().getCommand(AverageTripSpeedCommand.id);
                break;
            case maxSpeedCommand:
                command = TripInfo.getInstance().getCommand(MaxSpeedCommand.id);
                break;
            case tripDistanceCommand:
                command = TripInfo.getInstance().getCommand(TripDistanceCommand.id);
                break;
            case tripFuelConsumptionCommand:
                command = TripInfo.getInstance().getCommand(TripFuelConsumptionCommand.id);
                break;
            case tripFuelCostCommand:
                command = TripInfo.getInstance().getCommand(TripFuelCostCommand.id);
                break;
            case tripTimeCommand:
                command = TripInfo.getInstance().getCommand(TripTimeCommand.id);
                break;
        }
        if (command == null) return 0;
        return command.getPerformCalculationsNumericResult();
    }

    /**
     * Passes the Command key straight to TripInfo without mapping it.
     */
    public static ObdCommand getCommand(Command tripCommandType) {
        return TripInfo.getInstance().getCommand(tripCommandType);
    }
}
