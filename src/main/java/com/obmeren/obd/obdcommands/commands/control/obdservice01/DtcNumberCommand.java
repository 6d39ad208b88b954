/*
 * Reads how many trouble codes are stored, from the low seven bits of the first byte of a
 * four-byte reply, and keeps one model per ECU in dataList. The formatted getters turn the count
 * into a plural string resource. The status getters return -1 whenever the count is above zero and
 * otherwise defer to the base class.
 */
package com.obmeren.obd.obdcommands.commands.control.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

/**
 * Shows quantity of DTC found
 */
public class DtcNumberCommand extends BaseService01MultiEcuCommand<Integer, GenericCommandResultModel<Integer>> {

	/**
	 * The count used when no model exists; it is also the default numeric result.
	 */
	private final int defaultResult = 0;

	public DtcNumberCommand() {
		super(CommandPids.DtcNumberCommand_0101.getPid());
	}

	@Override
	public int getAmountOfResponseBytes() {
		return 4;
	}

	@Override
	public String getCommandName(Context ctx) {
		return ctx.getString(AvailableCommandNames.DTC_NUMBER.getName());
	}

	@Override
	public float getDefaultNumericResult() {
		return defaultResult;
	}

	@Override
	public String[] getDemoCoreCommands() {
		String msg = "7E8 06 41 01 02 07 E1 00";
		return new String[] { msg };
	}

	@Override
	public String getFormattedResult(Context context) {
		int count = getValidResult();
		// getQuantityString chooses the plural form for count and also inserts count into the
		// text.
		return context.getResources().getQuantityString(R.plurals.dct_number, count, count);
	}

	@Override
	public String getFormattedResult(Context context, String ecuId) {
		int count = defaultResult;
		GenericCommandResultModel<Integer> commandResultModel = getResultModel(ecuId);
		if (commandResultModel != null) {
			count = commandResultModel.getResult();
		}
		return context.getResources().getQuantityString(R.plurals.dct_number, count, count);
	}

	@Override
	public String getName() {
		return AvailableCommandNames.DTC_NUMBER.getValue();
	}

	@Override
	public int getResultStatus() {
		// If the valid model has any stored code, -1 is returned before the base status is
		// consulted.
		if (getValidResult() > 0) {
			return -1;
		}
		return super.getResultStatus();
	}

	@Override
	public int getResultStatus(String ecuId) {
		GenericCommandResultModel<Integer> commandResultModel = getResultModel(ecuId);
		// For one ECU, a positive count gives -1; otherwise the base no-argument status applies.
		if (commandResultModel != null && commandResultModel.getResult() > 0) {
			return -1;
		}
		return super.getResultStatus();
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
		// For example, 0x83 becomes 3 after masking, and the largest possible count is 0x7F, which
		// is 127.
		int count = buffer.get(0);
		// ignore MIL status bit
		count &= 0x7F;
		dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, count));
		GenericCommandResultModel<Integer> commandResultModel = getValidCommandResultModel();
		// A new valid model is picked when none exists, when the current one came from the ECU
		// just read, or when its raw data is invalid.
		if (commandResultModel == null || commandResultModel.getEcuId().equals(ecuId) || !commandResultModel.isValidRawData()) {
			commandResultModel = (GenericCommandResultModel<Integer>)findAnyValidCommandResultModel(ecuId);
			setValidCommandResultModel(commandResultModel);
		}
	}

}
