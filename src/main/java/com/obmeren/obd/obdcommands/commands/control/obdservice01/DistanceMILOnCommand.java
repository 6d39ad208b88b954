/*
 * Reads the distance driven with the malfunction lamp on as a two-byte value per ECU.
 * performCalculations stores it in dataList and keeps the shared valid model current. The display
 * getters and the bound getters convert the value through UnitSettings into the configured
 * distance unit, and the formatted text drops any fraction. When no model exists, 0 is used.
 */
package com.obmeren.obd.obdcommands.commands.control.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;

import java.util.Locale;

/**
 * Shows distance traveled with malfunction indicator lamp (MIL) on
 */
public class DistanceMILOnCommand extends BaseService01MultiEcuCommand<Integer, GenericCommandResultModel<Integer>> {

	/**
	 * Used when no valid or per-ECU model exists; it is also the default numeric result.
	 */
	private final int defaultResult = 0;

	/**
	 * Constructor for DistanceMILOnCommand
	 */
	public DistanceMILOnCommand() {
		super(CommandPids.DistanceMILOnCommand_0121.getPid());
	}

	@Override
	public int getAmountOfResponseBytes() {
		return 2;
	}

	@Override
	public String getCommandName(Context ctx) {
		return ctx.getString(AvailableCommandNames.DISTANCE_TRAVELED_MIL_ON.getName());
	}

	@Override
	public float getDefaultNumericResult() {
		return defaultResult;
	}

	@Override
	public String[] getDemoCoreCommands() {
		String code = "4" + cmd.substring(1);
		// Two ECU rows answer the demo request, so the per-ECU getters each have a value to show.
		String resp = "7E8 04 " + code + " 12 78\n" +
						"7E9 04 " + code + " 03 78";

		return new String[] { resp };
	}

	@Override
	public String getFormattedResult(Context context) {
		//convert value to set unit
		int valueInSetUnits = (int) UnitSettings.getDistanceUnit().getValue(getValidResult());

		// The converted value is cast to int, which drops any fraction. It is formatted with
		// Locale.US digits, followed directly by the unit symbol with no space.
		return String.format(Locale.US, "%d%s", valueInSetUnits, UnitSettings.getDistanceUnit().getSymbol(context));
	}

	@Override
	public String getFormattedResult(Context context, String ecuId) {
		GenericCommandResultModel<Integer> commandResultModel = getResultModel(ecuId);
		// An ECU without a model is shown as 0 in the set unit.
		int value = defaultResult;
		if (commandResultModel != null) {
			value = commandResultModel.getResult();
		}
		//convert value to set unit
		int valueInSetUnits = (int) UnitSettings.getDistanceUnit().getValue(value);

		return String.format(Locale.US, "%d%s", valueInSetUnits, UnitSettings.getDistanceUnit().getSymbol(context));
	}

	/**
	 * The base class bounds are converted into the set unit so they match the formatted values;
	 * getMinValue below does the same.
	 */
	@Override
	public float getMaxValue(String ecuId) {
		//return maximum value in set units
		return UnitSettings.getDistanceUnit().getValue(super.getMaxValue(ecuId));
	}

	@Override
	public float getMinValue(String ecuId) {
		//return minimum value in set units
		return UnitSettings.getDistanceUnit().getValue(super.getMinValue(ecuId));
	}

	@Override
	public String getName() {
		return AvailableCommandNames.DISTANCE_TRAVELED_MIL_ON.getValue();
	}

	@Override
	public String getResultUnit(Context context) {
		return UnitSettings.getDistanceUnit().getSymbol(context);
	}

	@Override
	public Integer getValidResult() {
		GenericCommandResultModel<Integer> commandResultModel = getValidCommandResultModel();
		if (commandResultModel == null) {
			return defaultResult;
		}
		return commandResultModel.getResult();
	}

	@Override
	protected void performCalculations() {
		checkBufferSize(getAmountOfResponseBytes());
		// The value is big-endian: A=0x01 and B=0x02 give 256*1+2 = 258, and 0xFF 0xFF gives the
		// maximum, 65535.
		int result = 256 * buffer.get(0) + buffer.get(1);
		dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, result));
		GenericCommandResultModel<Integer> commandResultModel = getValidCommandResultModel();
		// A new valid model is picked when none exists, when the current one came from the ECU
		// just read, or when its raw data is invalid.
		if (commandResultModel == null || commandResultModel.getEcuId().equals(ecuId) || !commandResultModel.isValidRawData()) {
			commandResultModel = (GenericCommandResultModel<Integer>)findAnyValidCommandResultModel(ecuId);
			setValidCommandResultModel(commandResultModel);
		}
	}

}
