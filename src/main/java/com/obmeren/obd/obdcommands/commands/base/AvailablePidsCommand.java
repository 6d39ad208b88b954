package com.obmeren.obd.obdcommands.commands.base;

import android.content.Context;

import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand;
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel;
import com.obmeren.obd.obdcommands.utils.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Represents a command for retrieving information on which PIDs are available for the given mode
 */
public abstract class AvailablePidsCommand extends
		BaseService01MultiEcuCommand<Map<String, Boolean>, GenericCommandResultModel<Map<String, Boolean>>> {

	/**
	 * Create the command with given query hex string
	 *
	 * @param cmd the hex string query command for the ELM
	 */
	public AvailablePidsCommand(String cmd) {
		super(cmd);
	}

	/**
	 * Create the command with given query hex string
	 *
	 * @param cmd the hex string query command for the ELM
	 */
	public AvailablePidsCommand(String cmd, boolean useFormula) {
		super(cmd, useFormula);
	}

	/**
	 * Fills the buffer with the bytes of the raw response data.
	 */
	@Override
	public void fillBuffer() {
		// read string each two chars
		int begin = 0;
		// Two hex characters make one byte, e.g. "BE1F" gives [0xBE, 0x1F]; a trailing odd
		// character is never read.
		int end = 2;
		buffer.clear();
		while (end <= rawData.length()) {
			buffer.add(Integer.decode("0x" + rawData.substring(begin, end)));
			begin = end;
			end += 2;
		}
		Logger.log("#fillBuffer -> " + getName() + ": " + buffer.toString());
	}

	@Override
	public int getAmountOfResponseBytes() {
		// Four bytes carry one bit for each of 32 PIDs.
		return 4;
	}

	/**
	 * Get all available PIDs from all responses merged together
	 *
	 * @return map of PIDs and their status
	 */
	public Map<String, Boolean> getAvailablePids() {
		Map<String, Boolean> allAvailablePids = new LinkedHashMap<>();

		for (GenericCommandResultModel<Map<String, Boolean>> data : getDataList()) {
			Map<String, Boolean> availablePidsForEcu = data.getResult();
			for (Map.Entry<String, Boolean> pid : availablePidsForEcu.entrySet()) {
				String pidKey = pid.getKey();
				Boolean pidValue = pid.getValue();

				// a PID counts as available if any ECU reports it as available
				if (allAvailablePids.containsKey(pidKey) && allAvailablePids.get(pidKey) != null) {
					// Merging by OR keeps a PID available once any ECU reports it; key order
					// follows first appearance.
					pidValue = pidValue | allAvailablePids.get(pidKey);
				}
				allAvailablePids.put(pidKey, pidValue);
			}
		}

		return allAvailablePids;
	}

	@Override
	public float getDefaultNumericResult() {
		// no sensible default for that
		return 0F;
	}

	@Override
	public String getFormattedResult(Context context) {
		final StringBuilder res = new StringBuilder();
		for (String pid : getValidResult().keySet()) {
			res.append(pid);
			res.append(": ");
			res.append(getValidResult().get(pid));
			res.append("\n");
		}
		return res.toString();
	}

	@Override
	public String getFormattedResult(Context context, String ecuId) {
		final GenericCommandResultModel<Map<String, Boolean>> dataModel = getResultModel(ecuId);
		if (dataModel != null && dataModel.getResult() != null) {
			final StringBuilder res = new StringBuilder();
			for (String pid : dataModel.getResult().keySet()) {
				res.append(pid);
				res.append(": ");
				res.append(dataModel.getResult().get(pid));
				res.append("\n");
			}
			return res.toString();
		}
		// Empty string when this ECU has no stored result.
		return "";
	}

	@Override
	public Map<String, Boolean> getValidResult() {
		return getAvailablePids();
	}

	/**
	 * Decodes the bitmask of supported PIDs, starting at the PID following the one in the command.
	 */
	@Override
	protected void performCalculations() {
		checkBufferSize(getAmountOfResponseBytes());

		// The PID after the command's own, with whitespace stripped and the first two characters
		// dropped: "01 20" gives 0x20 + 1 = 0x21.
		int idx = Integer.parseInt(cmd.replaceAll("\\s", "").substring(2),
				16) + 1;

		Map<String, Boolean> resultForEcu = new LinkedHashMap<>((buffer.size() - 2) * 8);

		for (int i = 0; i < buffer.size(); i++) {
			final int next = buffer.get(i);
			// Most significant bit first, so bit 0x80 of the first byte maps to the starting PID.
			for (int mask = 0x80; mask > 0x00; mask >>= 1) {
				// Keys are uppercase hex without padding, e.g. "1", "A", "21".
				final String pidKey = Integer.toHexString(idx).toUpperCase();
				resultForEcu.put(pidKey, (next & mask) != 0);
				idx++;
			}
		}

		dataList.add(new GenericCommandResultModel<>(ecuId, cmd, rawData, resultForEcu));

		final GenericCommandResultModel<Map<String, Boolean>> cmdResultModel = getValidCommandResultModel();
		// Reselect the valid model when none exists, the current one belongs to this ECU, or its
		// raw data is invalid.
		if (cmdResultModel == null || cmdResultModel.getEcuId().equals(ecuId) || !cmdResultModel.isValidRawData()) {
			setValidCommandResultModel(findAnyValidCommandResultModel(ecuId));
		}
	}
}
