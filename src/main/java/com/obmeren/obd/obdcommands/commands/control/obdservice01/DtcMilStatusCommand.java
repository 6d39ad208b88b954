/*
 * Reports whether the malfunction indicator lamp is on, using bit 7 of the first byte of a
 * four-byte reply from each ECU. performCalculations stores one boolean model per ECU in dataList
 * and keeps the shared valid model current. The formatted getters map the value to the on and off
 * string resources. The status getters return -1 while the lamp is on.
 */
package com.obmeren.obd.obdcommands.commands.control.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

/**
 * Shows malfunction indicator lamp (MIL) is ON or OFF
 */
public class DtcMilStatusCommand extends BaseService01MultiEcuCommand<Boolean, GenericCommandResultModel<Boolean>> {

	private final boolean defaultResult = false;

	public DtcMilStatusCommand() {
		super(CommandPids.DtcMilStatusCommand_0101.getPid());
	}

	@Override
	public int getAmountOfResponseBytes() {
		return 4;
	}

	@Override
	public String getCommandName(Context ctx) {
		return ctx.getString(AvailableCommandNames.DTC_MIL_STATUS.getName());
	}

	@Override
	public float getDefaultNumericResult() {
		// false maps to 0 and true to 1.
		return defaultResult ? 1 : 0;
	}

	@Override
	public String[] getDemoCoreCommands() {
		String code = "4" + cmd.substring(1);
		String resp = "7E8 06 " + code + " 80 07 E1 00\n" +
						"7E9 06 " + code + " 7F 07 E1 00";
		return new String[] { resp };
	}

	@Override
	public String getFormattedResult(Context context) {
		if (getValidResult()) {
			return context.getString(R.string.status_on);
		} else {
			return context.getString(R.string.status_off);
		}
	}

	@Override
	public String getFormattedResult(Context context, String ecuId) {
		GenericCommandResultModel<Boolean> commandResultModel = getResultModel(ecuId);
		// A missing model is shown as off, the same as a lamp reported off.
		if (commandResultModel == null || !commandResultModel.getResult()) {
			return context.getString(R.string.status_off);
		}
		return context.getString(R.string.status_on);
	}

	@Override
	public String getId() {
		// suffix distinguishes this command from others sharing the same PID
		return super.getId().concat("_1");
	}

	@Override
	public String getName() {
		return AvailableCommandNames.DTC_MIL_STATUS.getValue();
	}

	@Override
	public int getResultStatus() {
		// If the valid model has the lamp on, -1 is returned before the base status is consulted.
		if (getValidResult()) {
			return -1;
		}
		return super.getResultStatus();
	}

	@Override
	public int getResultStatus(String ecuId) {
		GenericCommandResultModel<Boolean> commandResultModel = getResultModel(ecuId);
		// For one ECU, lamp on gives -1. Otherwise an error recorded for that ECU gives 0, and
		// only after both checks does the base no-argument status apply.
		if (commandResultModel != null && commandResultModel.getResult()) {
			return -1;
		}
		if (checkForErrors(ecuId) != null) {
			return 0;
		}
		return super.getResultStatus();
	}

	@Override
	public Boolean getValidResult() {
		GenericCommandResultModel<Boolean> commandResultModel = getValidCommandResultModel();
		// Without a valid model, the lamp counts as off.
		if (commandResultModel == null) {
			return false;
		}
		return commandResultModel.getResult();
	}

	@Override
	protected void performCalculations() {
		checkBufferSize(getAmountOfResponseBytes());
		// Only bit 7 is tested, so 0x80 or 0xFF gives true and 0x7F or 0x00 gives false. The other
		// three bytes are only covered by the size check.
		boolean result = (buffer.get(0) & 0x80) == 128;
		dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, result));
		GenericCommandResultModel<Boolean> commandResultModel = getValidCommandResultModel();
		// A new valid model is picked when none exists, when the current one came from the ECU
		// just read, or when its raw data is invalid.
		if (commandResultModel == null || commandResultModel.getEcuId().equals(ecuId) || !commandResultModel.isValidRawData()) {
			commandResultModel = (GenericCommandResultModel<Boolean>)findAnyValidCommandResultModel(ecuId);
			setValidCommandResultModel(commandResultModel);
		}
	}

}
