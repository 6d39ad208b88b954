/*
 * Estimates hourly fuel flow by delegating to either the MAF-based or the MAP-based hourly
 * sub-command. createCommandList inspects the session's fuel-consumption type map, stores the
 * chosen sub-command in command and adds an engine-load command for diesel. The multi-command base
 * executes that list. getPerformCalculationsNumericResult then scales the chosen result by load
 * and correctionFactor each time it is read. getPIDs calls createCommandList too, so querying PIDs
 * also refreshes which sub-command is used.
 */
package com.obmeren.obd.obdcommands.commands.fuel;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.LoadCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.enums.FuelConsumptionType;
import com.obmeren.obd.obdcommands.enums.FuelType;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.Logger;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TimeFuelConsumptionCommand extends ObdMultiCommand {

    /**
     * Initially the MAF command; each createCommandList call with a session reassigns it, and it
     * becomes null, yielding 0, when the map reports neither MAF nor MAP.
     */
    private ObdCommand command;
    private float correctionFactor;

    private ObdCommand mafCommand;
    private ObdCommand mapCommand;

    /**
     * Exists only for DIESEL; its load percentage then multiplies the result and its PID joins the
     * request list.
     */
    private LoadCommand loadCommand;

    /**
     * @param ft                        {@link FuelType}
     * @param mapCapacity               engine capacity for the MAP calculation
     * @param airFuelRatio              AFR
     * @param fuelDensityGramsPerLiter  Fuel Density
     * @param correctionFactor          multiplier applied to the result
     */
    public TimeFuelConsumptionCommand(FuelType ft, float mapCapacity, float airFuelRatio, float fuelDensityGramsPerLiter, float correctionFactor){
        super(CommandPids.TimeFuelConsumptionCommand_010B.getPid());
        this.mafCommand = new FuelConsumptionByMAFCommand(airFuelRatio, fuelDensityGramsPerLiter);
        this.mapCommand = new FuelConsumptionByMAPCommand(mapCapacity, airFuelRatio, fuelDensityGramsPerLiter);
        this.loadCommand = ft.equals(FuelType.DIESEL) ? new LoadCommand() : null;

        this.command = mafCommand;
        this.correctionFactor = correctionFactor;
    }

    @Override
    protected void performCalculations() {
    }

    @Override
    public String getResultUnit(Context ctx) {
        return UnitSettings.getFlowRateUnit().getSymbol(ctx);
    }

    @Override
    public String getName() {
        return "Fuel Consumption";
    }

    @Override
    public String getId() {
        return "FuelConsumption";
    }

    @Override
    public float getNumericResult() {
        float result = getPerformCalculationsNumericResult();
        return UnitSettings.getFlowRateUnit().getValue(result);
    }

    @Override
    public float getPerformCalculationsNumericResult() {
        // Example: load 25 gives lf 0.25; a sub-result of 6.0 becomes 1.5, and correctionFactor
        // 1.2 makes the returned value 1.8. Petrol engines use lf 1.
        float lf = loadCommand == null ? 1.0f : loadCommand.getNumericResult() / 100.0f;
        float result = command == null ? 0.0f : command.getPerformCalculationsNumericResult() * lf;
        return command == null ? 0.0f : result * correctionFactor;
    }

    @Override
    public String getFormattedResult(Context ctx) {
        return String.format(Locale.US,"%.2f%s", getNumericResult(), getResultUnit(ctx));
    }

    @Override
    public String getCommandName(Context ctx) {
        return ctx.getString(R.string.time_fuel_consumption);
    }

    @Override
    public List<ObdCommand> createCommandList() {
        // Without a session the error is recorded and null returned, but command is not reset, so
        // results keep coming from the previously chosen sub-command.
        if (Session.getInstance() == null) {
            Logger.log("#performCalculations() -> Warning! Session is null");
            thrownException = new ReadProtocolException();
        } else {
            Map<String, FuelConsumptionType> fuelConsumptionTypeMap =
                    Session.getInstance().getFuelConsumptionTypeMap();
            FuelConsumptionType fcType = FuelConsumptionType.NONE;

            // MAF takes priority: any MAF entry wins even if other entries are MAP. A null map, or
            // one with neither value, leaves NONE.
            if (fuelConsumptionTypeMap != null) {
                if (fuelConsumptionTypeMap.containsValue(FuelConsumptionType.MAF)) {
                    fcType = FuelConsumptionType.MAF;
                } else if (fuelConsumptionTypeMap.containsValue(FuelConsumptionType.MAP)) {
                    fcType = FuelConsumptionType.MAP;
                }
            }

            // This reassignment is what the result reads depend on, so createCommandList must have
            // run for the selection to reflect the session.
            command = getCommandByType(fcType);

            if (command == null) {
                return null;
            }

            List<ObdCommand> commands = new ArrayList<>();
            commands.add(command);
            if (loadCommand != null) {
                commands.add(loadCommand);
            }
            return commands;
        }

        return null;
    }

    @Override
    public List<String> getPIDs() {
        List<String> commandPIDs = new ArrayList<>();
        // Also runs createCommandList for its side effects. On null it returns every candidate PID
        // instead: the MAF command's own PID, the PIDs of the MAP command's parts, and the load
        // PID when diesel.
        List<ObdCommand> obdCommands =  createCommandList();
        if (obdCommands == null) {
            commandPIDs.add(mafCommand.getCommandPID());
            commandPIDs.addAll(((ObdMultiCommand) mapCommand).getPIDs());
            if (loadCommand != null) {
                commandPIDs.add(loadCommand.getCommandPID());
            }

            return commandPIDs;
        } else {
            return super.getPIDs();
        }
    }

    /**
     * NONE stores a ReadProtocolException and returns null. Finding a command clears
     * thrownException, even one set by an earlier call. A constant not listed yields null without
     * touching thrownException.
     */
    private ObdCommand getCommandByType(FuelConsumptionType fuelConsumptionType) {
        ObdCommand currentCommand = null;
        switch (fuelConsumptionType) {
            case MAF:
                currentCommand = mafCommand;
                break;
            case MAP:
                currentCommand = mapCommand;
                break;
            case NONE:
                thrownException = new ReadProtocolException();
                Logger.log("#performCalculations -> Protocol is not supported");
                break;
        }

        if (currentCommand != null) {
            thrownException = null;
        }

        return currentCommand;
    }
}
