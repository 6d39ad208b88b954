/*
 * Reads the alcohol fuel share as one data byte scaled to a 0 to 100 percent float.
 * performCalculations stores one model per ECU in dataList and keeps the shared valid model
 * current. The demo replies build the response code by replacing the first character of cmd with
 * "4".
 */
package com.obmeren.obd.obdcommands.commands.control.obdservice01;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;

/**
 * Shows percentage alcohol fuel
 */
public class AlcoholFuelPercentageCommand extends PercentageObdCommand {

	public AlcoholFuelPercentageCommand() {
		super(CommandPids.AlcoholFuelPercentageCommand_0152.getPid());
	}

	@Override
	public int getAmountOfResponseBytes() {
		return 1;
	}

	@Override
	public String getCommandName(Context ctx) {
		return ctx.getString(AvailableCommandNames.ALCOHOL_FUEL_PERCENTAGE.getName());
	}

	@Override
	public String[] getDemoCoreCommands() {
		String code = "4" + cmd.substring(1);
		String msg1 = "7E8 03 "+code + " 2D";
		String msg2 =  "7E8 03 "+code +" 80" + "\n" + "7E9 03 41 " + code + " 85";
		String msg3 = "7E8 03 "+code +" 1D";
		String msg4 = "7E8 03 "+code +" 8D";

		return new String[] { msg1, msg2, msg3, msg4 };
	}

	@Override
	public String getName() {
		return AvailableCommandNames.ALCOHOL_FUEL_PERCENTAGE.getValue();
	}

	@Override
	protected void performCalculations() {
		checkBufferSize(getAmountOfResponseBytes());
		// The byte is scaled linearly: 0x00 gives 0.0, 0x80 (128) about 50.2 and 0xFF (255) about
		// 100.
		float result = 100.0f / 255.0f * buffer.get(0) ;
		dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, result));
		GenericCommandResultModel<Float> commandResultModel = (GenericCommandResultModel<Float>)getValidCommandResultModel();
		// A new valid model is picked when none exists, when the current one came from the ECU
		// just read, or when its raw data is invalid.
		if (commandResultModel == null || commandResultModel.getEcuId().equals(ecuId) || !commandResultModel.isValidRawData()) {
			commandResultModel = (GenericCommandResultModel<Float>)findAnyValidCommandResultModel(ecuId);
			setValidCommandResultModel(commandResultModel);
		}
	}
}
