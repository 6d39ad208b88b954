/*
 * Reads one data byte, keeps it as the numeric result, and maps it through
 * RequirementsForVehicleOrEngine to the entry whose localized name is shown.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.enums.RequirementsForVehicleOrEngine;

public class RequirementsForVehicleOrEngineCommand extends ObdCommand {

    /**
     * $NUN and -1 are what the getters return until a reply has been parsed.
     */
    private RequirementsForVehicleOrEngine result = RequirementsForVehicleOrEngine.$NUN;
    private int value = -1;

    public RequirementsForVehicleOrEngineCommand() {
        super(CommandPids.RequirementsForVehicleOrEngineCommand_011C.getPid());
    }

    @Override
    protected void performCalculations() {
        checkBufferSize(3);
        // Byte 2 is the first data byte after the two header bytes.
        value = buffer.get(2);
        result = RequirementsForVehicleOrEngine.getRequirementsForVehicleOrEngine(value);
    }

    @Override
    public String getFormattedResult(Context context) {
        return result.getName(context);
    }

    @Override
    public float getNumericResult() {
        return value;
    }

    @Override
    public String getResultUnit(Context context){
        // The unit is the command's own name with a leading space, not a physical unit.
        return " " + AvailableCommandNames.REQUIREMENTS_FOR_VEHICLE_OR_ENGINE.getValue();
    }

    @Override
    public String getName() {
        return AvailableCommandNames.REQUIREMENTS_FOR_VEHICLE_OR_ENGINE.getValue();
    }

    @Override
    public String getCommandName(Context context) {
        return context.getString(AvailableCommandNames.REQUIREMENTS_FOR_VEHICLE_OR_ENGINE.getName());
    }

    @Override
    public String[] getDemoCoreCommands() {
        // response header: mode digit replaced by 4
        String responseHeader = "4" + cmd.substring(1);
        // For a cmd of "01 1C" the header is "41 1C", so the demo reply begins "41 1C 03". Only 03
        // is read, matching a single response byte.
        return new String[]{responseHeader + " 03 11 31 00 00"};
    }

    @Override
    public int getAmountOfResponseBytes() {
        return 1;
    }
}
