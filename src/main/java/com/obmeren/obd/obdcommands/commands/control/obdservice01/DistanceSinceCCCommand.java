/*
 * Reads the distance driven since trouble codes were cleared, as a two-byte value per ECU.
 * performCalculations appends each reading to dataList and refreshes the shared valid model. The
 * formatted, minimum and maximum getters convert the value through UnitSettings into the
 * configured distance unit; the formatted text is truncated to a whole number. 0 is used when no
 * model exists.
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
 * Shows distance traveled since codes cleared
 */
public class DistanceSinceCCCommand extends BaseService01MultiEcuCommand<Integer, GenericCommandResultModel<Integer>> {

	/**
	 * Used when no valid or per-ECU model exists; it is also the default numeric result.
	 */
	private final int defaultResult = 0;

	public DistanceSinceCCCommand() {
		super(CommandPids.DistanceSinceCCCommand_0131.getPid());
	}

	@Override
	public int getAmountOfResponseBytes() {
		return 2;
	}

	@Override
	public String getCommandName(Context ctx) {
		return ctx.getString(AvailableCommandNames.DISTANCE_TRAVELED_AFTER_CODES_CLEARED.getName());
	}

	@Override
	public float getDefaultNumericResult() {
		return defaultResult;
	}

	@Override
	public String[] getDemoCoreCommands() {
		String code = "4" + cmd.substring(1);
		// One ECU reply, used for every demo position.
		String msg = "7E8 04 "+code +" 95 45";

		return new String[] { msg };
	}

	@Override
	public String getFormattedResult(Context context) {
		//convert value to set unit
		int valueInSetUnits = (int) UnitSettings.getDistanceUnit().getValue(getValidResult());

		// The (int) cast drops any fraction after conversion, and the symbol follows the digits
		// with no space between them.
		return String.format(Locale.US, "%d%s", valueInSetUnits, UnitSettings.getDistanceUnit().getSymbol(context));
	}

	@Override
	public String getFormattedResult(Context context, String ecuId) {
		GenericCommandResultModel<Integer> commandResultModel = getResultModel(ecuId);
		// An ECU that has not answered is shown as 0.
		int value = defaultResult;
		if (commandResultModel != null) {
			value = commandResultModel.getResult();
		}
		//convert value to set unit
		int valueInSetUnits = (int) UnitSettings.getDistanceUnit().getValue(value);
		return String.format(Locale.US, "%d%s", valueInSetUnits, UnitSettings.getDistanceUnit().getSymbol(context));
	}

	/**
	 * The base class bound is converted into the set unit so the axis matches the formatted text;
	 * getMinValue below works the same way.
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
		return AvailableCommandNames.DISTANCE_TRAVELED_AFTER_CODES_CLEARED.getValue();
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
		// The high byte comes first: A=0x10 and B=0x00 give 256*16+0 = 4096.
		int result = 256 * buffer.get(0) + buffer.get(1);
		dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, result));
		GenericCommandResultModel<Integer> commandResultModel = getValidCommandResultModel();
		// A new valid model is picked when none exists, when the current one belongs to the ECU
		// just read, or when its raw data is invalid.
		if (commandResultModel == null || commandResultModel.getEcuId().equals(ecuId) || !commandResultModel.isValidRawData()) {
			commandResultModel = (GenericCommandResultModel<Integer>)findAnyValidCommandResultModel(ecuId);
			setValidCommandResultModel(commandResultModel);
		}
	}

}
