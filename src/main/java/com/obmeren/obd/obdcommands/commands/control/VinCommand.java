/*
 * Reads the vehicle identification number from one or more ECUs. getCanData or getNonCanData cuts
 * the response lines down to one hex payload, using getIndexOfResponseCommand to find where the
 * data starts and to record an exception for the current ECU when it can't. performCalculations
 * decodes that hex into text, appends a per-ECU model to dataList and, when needed, picks a new
 * shared valid model through findCommandResultModel, which checks thrownExceptionMap. The getters
 * read either that valid model or the model of a given ECU.
 */
package com.obmeren.obd.obdcommands.commands.control;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommandExtendedMultiEcu;
import com.obmeren.obd.obdcommands.enums.AvailableCommandNames;
import com.obmeren.obd.obdcommands.enums.CommandPids;
import com.obmeren.obd.obdcommands.enums.ResponseExample;
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException;
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.utils.DemoModeCommand;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Requests vehicle identification number
 */
public class VinCommand extends ObdCommandExtendedMultiEcu<GenericCommandResultModel<String>> implements DemoModeCommand {

	/**
	 * Result
	 */
	String vin = "";

	public VinCommand() {
		super(CommandPids.VinCommand_0902.getPid());
	}

	/**
	 * Turns each pair of hex digits into one char by its numeric value, so "4142" gives "AB". The
	 * bound length-1 drops a trailing odd digit, so "414" gives "A". A non-hex pair makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private String convertHexToString(String hex) {

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < hex.length()-1; i += 2) {

			// grab the hex in pairs
			String output = hex.substring(i, (i + 2));
			// convert hex to decimal
			int decimal = Integer.parseInt(output, 16);
			// convert the decimal to character
			sb.append((char) decimal);
		}
		return sb.toString();
	}

	/**
	 * Find latest not empty command result of last requested ecu or for first Ecu from the list
	 */
	private GenericCommandResultModel<String> findCommandResultModel() {
		GenericCommandResultModel<String> commandResultModel;
		// If the current ECU now has valid raw data, any exception recorded for it earlier is
		// removed, so a later good read replaces an earlier failure.
		commandResultModel = getResultModel(ecuId);
		if (commandResultModel != null && commandResultModel.isValidRawData()) {
			thrownExceptionMap.remove(ecuId);
		}
		// With no exception for the current ECU, its own model is returned if valid. Otherwise
		// dataList is scanned in order for the first model whose ECU has no recorded exception and
		// whose raw data is valid. The method returns null when no model qualifies.
		if (!thrownExceptionMap.containsKey(ecuId)) {
			commandResultModel = getResultModel(ecuId);
			if (commandResultModel.isValidRawData()) {
				return commandResultModel;
			}
		} else {
			for (GenericCommandResultModel<String> result : dataList) {
				if (!thrownExceptionMap.containsKey(result.getEcuId())) {
					if (result.isValidRawData()) {
						return result;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the raw data unchanged, so the VIN reply gets no length check.
	 */
	@Override
	public String checkResponseLength(StringBuilder rawData) {
		return rawData.toString();
	}

	/**
	 * No byte buffer is filled, because performCalculations decodes rawData directly.
	 */
	@Override
	protected void fillBuffer() {
		// empty
	}

	@Override
	public String getCanData(String[] lines, Ecu[] ecuIds) {
		// Joins the payloads of all CAN rows for the requested ECUs into one hex string. It
		// returns "" when there are no rows or when the first row has no response header.
		StringBuilder broken = new StringBuilder();
		String[] canEcuRowLines = getCanEcuRowLines(lines, ecuIds);
		if (canEcuRowLines == null || canEcuRowLines.length == 0) {
			return "";
		}
		int startIndex = getIndexOfResponseCommand(canEcuRowLines[0]);
		if (startIndex < 0) {
			return "";
		}
		String cmdNoSpaces = cmd.replaceAll("\\s", "");

		for (int i = 0; i < canEcuRowLines.length; i++) {
			String line = canEcuRowLines[i];
			// Only the first row has the response header, and its payload starts right after the
			// command. Each later row is cut two characters past where ecuId appears; the search
			// runs on an uppercased copy, which has the same length as the line.
			if (i == 0) {
				broken.append(line.substring(cmdNoSpaces.length() + startIndex));
			} else {
				int ecuIdIndex = line.toUpperCase().indexOf(this.ecuId);
				broken.append(line.substring(ecuIdIndex + this.ecuId.length() + 2));
			}


		}
		return broken.toString();
	}

	@Override
	public String getCommandName(Context ctx) {
		return ctx.getString(AvailableCommandNames.VIN.getName());
	}

	@Override
	public String[] getDemoCoreCommands() {
		String msg = "7E8 10 14 49 02 01 31 47 31\n" +
						"7E8 21 4A 43 35 34 34 34 52\n" +
						"7E8 22 37 32 35 32 33 36 37";
		return new String[] { msg };
	}

	@Override
	public InputStream getDemoStream(int position) {
		String[] commands = getDemoCoreCommands();
		// position is reduced modulo the number of demo replies; with one reply, every position
		// maps to it.
		String command = commands[position%commands.length];

		InputStream bais = null;

		// If UTF-8 is reported as unsupported, the stack trace is printed and null is returned.
		try {
			if (command.equals(ResponseExample.OK.getValue())
					|| command.equals(ResponseExample.NO_DATA.getValue())
					|| command.equals(ResponseExample.UNABLE_TO_CONNECT.getValue())
					|| command.equals(ResponseExample.ERROR.getValue())) {

				bais = new ByteArrayInputStream(command.getBytes("UTF-8"));
			} else {
				bais = new ByteArrayInputStream(command.getBytes("UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return bais;
	}

	@Override
	public String getFormattedResult(Context context) {
		GenericCommandResultModel<String> commandResultModel = getValidCommandResultModel();
		if (commandResultModel == null) {
			return GenericCommandResultModel.NUN_RESULT;
		}
		return commandResultModel.getResult();
	}

	@Override
	public String getFormattedResult(Context context, String ecuId) {
		GenericCommandResultModel<String> commandResultModel = getResultModel(ecuId);
		if (commandResultModel == null) {
			return GenericCommandResultModel.NUN_RESULT;
		}
		return commandResultModel.getResult();
	}

	@Override
	public int getIndexOfResponseCommand(String rawData) {
		// Whitespace is removed and the text uppercased before the search, so the returned index
		// points into that compacted string, not into the original line.
		String rawDataNoSpaces = rawData.replaceAll("\\s", "").toUpperCase();
		String responseCmd = getResponseCmd();
		int cmdIndex = getResponseCmdPositions(rawDataNoSpaces).first;
		if (cmdIndex > -1 && rawDataNoSpaces.contains(responseCmd)) {
			return rawDataNoSpaces.toUpperCase().indexOf(responseCmd);
		} else if (rawData.contains("7F02") || rawData.contains("NODATA")) {
			addException(this.ecuId, new NegativeResponseException());
		} else {
			addException(this.ecuId, new ReadProtocolException());
		}

		return -1;
	}

	@Override
	public String getName() {
		return AvailableCommandNames.VIN.getValue();
	}

	@Override
	public String getNonCanData(String[] lines, Ecu[] ecuIds) {
		StringBuilder broken = new StringBuilder();
		String[] nonCanEcuRowLines = getNoCanEcuRowLines(lines, ecuIds);
		if (nonCanEcuRowLines.length == 0) {
			return "";
		}
		// The offset found in the first ECU row is applied to every row, so all rows must share its
		// header layout. Each line also loses one byte after the command and its final byte.
		int startIndex = getIndexOfResponseCommand(nonCanEcuRowLines[0]);
		if (startIndex < 0) {
			return "";
		}
			String cmdNoSpaces = cmd.replaceAll("\\s", "");
			for (String line : nonCanEcuRowLines) {
				line = line.replaceAll("\\s", "");
				broken.append(line.substring(cmdNoSpaces.length() + startIndex + 2, line.length() - 2));
			}
		return broken.toString();
	}

	@Override
	public int getResultStatus() {
		GenericCommandResultModel<String> commandResultModel = getValidCommandResultModel();
		if (commandResultModel == null) {
			return getResultStatus(null);
		}
		return getResultStatus(commandResultModel.getEcuId());
	}

	@Override
	protected void performCalculations() {
		// strip control characters 0x00..0x1F
		vin = convertHexToString(rawData).replaceAll("[\\x00-\\x1F]", "");
		dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, vin));
		GenericCommandResultModel<String> commandResultModel = getValidCommandResultModel();
		// A new valid model is picked when none exists, when the current one belongs to the ECU
		// just read, or when its raw data is invalid. Otherwise a model from another ECU stays
		// selected.
		if (commandResultModel == null || commandResultModel.getEcuId().equals(ecuId) || !commandResultModel.isValidRawData()) {
			commandResultModel = findCommandResultModel();
			setValidCommandResultModel(commandResultModel);
		}
	}

}
