/*
 * Reads the distance travelled since codes were cleared as a two-byte kilometre count, then shows
 * it converted to the user's distance unit.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.Locale;

public class DistanceSinceCCCommand extends ObdCommand {

	private int km = 0;
	
	public DistanceSinceCCCommand() {
		super(CommandPids.DistanceSinceCCCommand_0131.getPid());
	}

	/**
	 * The copy leaves km at 0 until performCalculations runs on it.
	 */
	public DistanceSinceCCCommand(DistanceSinceCCCommand other) {
		super(other);
	}

	@Override
	protected void performCalculations() {
		// Bytes 2 and 3 follow the two header bytes. For the demo data 95 45 this gives 149*256+69
		// = 38213 km.
		km = buffer.get(2) * 256 + buffer.get(3);
	}

	@Override
	public String getResultUnit(Context context){
		return UnitSettings.getDistanceUnit().getSymbol(context);
	}

	public int getKm() {
		return km;
	}

	@Override
	public String getName() {
		return AvailableCommandNames.DISTANCE_TRAVELED_AFTER_CODES_CLEARED.getValue();
	}

	@Override
	public String getCommandName(Context context) {
		return context.getString(AvailableCommandNames.DISTANCE_TRAVELED_AFTER_CODES_CLEARED.getName());
	}

    @Override
    public String getFormattedResult(Context context) {
        // The converted value is truncated to a whole number and printed with Locale.US, with no
        // space before the unit symbol.
        int convertedValue = (int) UnitSettings.getDistanceUnit().getValue(km);
        return String.format(Locale.US,"%d%s",convertedValue ,UnitSettings.getDistanceUnit().getSymbol(context));
    }

	@Override
	public int getAmountOfResponseBytes() {
		return 2;
	}

	@Override
	public String[] getDemoCoreCommands() {
		return new String[]{ "41 21 95 45" };
	}
}
