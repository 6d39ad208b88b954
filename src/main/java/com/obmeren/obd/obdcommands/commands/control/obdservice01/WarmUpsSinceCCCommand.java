/*
 * Reads the single data byte of a service 01 reply that can come from several ECUs and stores one
 * result model per answering ECU. It keeps one of those models as the valid result that
 * getValidResult and the formatting methods report. Each performCalculations call adds to dataList
 * and may choose the valid model again, so the outcome depends on the order in which replies are
 * processed. When no model is available, the readers fall back to 0.
 */
package com.obmeren.obd.obdcommands.commands.control.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.R;
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

public class WarmUpsSinceCCCommand extends 
		BaseService01MultiEcuCommand<Integer, GenericCommandResultModel<Integer>> {
	
	private final int defaultResult = 0;

	/**
	 * <p>
	 * Constructor for WarmUpsSinceCCCommand.
	 * </p>
	 */
	public WarmUpsSinceCCCommand() {
		super(CommandPids.WarmUpsSinceCCCommand_0130.getPid());
	}

	/** {@inheritDoc} */
	@Override
	protected void performCalculations() {
		// One response byte is expected for this PID, and the size check runs before the buffer is
		// read at index 0.
		checkBufferSize(getAmountOfResponseBytes());
		int value = buffer.get(0);
		dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, value));
		GenericCommandResultModel<Integer> validResultModel = getValidCommandResultModel();
		// A new valid model is chosen when none is set yet, when the current one belongs to the
		// ECU that just answered, or when its raw data is not valid. Otherwise a model taken from
		// an earlier ECU is kept.
		if ((validResultModel == null) || (validResultModel.getEcuId().equals(ecuId))
				|| !validResultModel.isValidRawData()) {
			setValidCommandResultModel(findAnyValidCommandResultModel(ecuId));
		}
	}

	/** {@inheritDoc} */
	@Override
	public int getAmountOfResponseBytes() {
		return 1;
	}


	/** {@inheritDoc} */
	@Override
	public float getDefaultNumericResult() {
		return defaultResult;
	}

	/** {@inheritDoc} */
	@Override
	public String[] getDemoCoreCommands() {
		// Replaces the first character of cmd with 4, so a cmd of "01 30" would become "41 30". It
		// then builds one single-ECU demo reply and one two-ECU demo reply, with 7E8 sending 0F
		// and 7E9 sending 0D.
		String commandMock = "4" + cmd.substring(1);
		return new String[]{"7E8 03 " + commandMock + "  0F", "7E8 03 " + commandMock
				+ "  0F" + "\n" + "7E9 03 " + commandMock + "  0D"};

	}

	/** {@inheritDoc} */
	@Override
	public String getFormattedResult(Context context) {
		int result = getValidResult();
		StringBuilder sb = new StringBuilder();
		sb.append(result);
		String str = sb.toString();
		return str;
	}

	/** {@inheritDoc} */
	@Override
	public String getFormattedResult(Context context, String rawData) {
		GenericCommandResultModel<Integer> model = getResultModel(rawData);
		// A raw line that yields no model formats as "0", the same value getValidResult gives when
		// nothing is selected.
		int result = model == null ? 0 : model.getResult();
		StringBuilder sb = new StringBuilder();
		sb.append(result);
		String str = sb.toString();
		return str;
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return "WarmUpsSinceCCCommand";
	}

	/** {@inheritDoc} */
	@Override
	public Integer getValidResult() {
		GenericCommandResultModel<Integer> model = getValidCommandResultModel();
		return model == null ? 0 : model.getResult();
	}

	/** {@inheritDoc} */
	@Override
	public String getCommandName(Context context) {
		return context.getString(R.string.pid_0130_warm_ups_since_cc);
	}
}
