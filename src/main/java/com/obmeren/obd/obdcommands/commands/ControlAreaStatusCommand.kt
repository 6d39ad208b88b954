/*
 * Reports one control-area status flag, chosen by controlAreaStatus, from a 1-byte response. Only
 * the low four bits of the byte are decoded, and the bit at bitNumber decides whether the flag is
 * set. The stored numeric result is defaultResult; the meaning is carried by the status string
 * resource from getStatusResultRes. getFormattedResult resolves that resource for the valid model
 * or for one ECU. As with the other multi-ECU commands, each response is appended to dataList and
 * a valid model is picked across ECUs.
 */
package com.obmeren.obd.obdcommands.commands

import android.content.Context
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand
import com.obmeren.obd.obdcommands.enums.CAStatus
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandStatusResultModel
import java.util.Objects

class ControlAreaStatusCommand constructor(
	private val controlAreaStatus: CAStatus
) : BaseService01MultiEcuCommand<Int, SupportedBitGenericCommandStatusResultModel<Int>>(
	controlAreaStatus.buildObdCommand()) {

	/**
	 * Stored as the numeric result of every model, and returned by getValidResult when no valid
	 * model exists.
	 */
	private var defaultResult = 0

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other == null || javaClass != other.javaClass) return false
		if (!super.equals(other)) return false
		val that = other as ControlAreaStatusCommand
		return if (controlAreaStatus !== that.controlAreaStatus) false else true
	}

	override fun getAmountOfResponseBytes(): Int {
		return 1
	}

	override fun getCommandName(context: Context): String {
		return controlAreaStatus.getCommandName(context)
	}

	override fun getDefaultNumericResult(): Float {
		return defaultResult.toFloat()
	}

	/**
	 * A resource id of -1 or a missing model both yield an empty string rather than a lookup.
	 */
	override fun getFormattedResult(context: Context): String {
		val resId = 
			getValidCommandResultModel()?.statusDescriptionRes
		return when (resId) {
			-1, null -> ""
			else    -> context.getString(resId)
		}
	}

	override fun getFormattedResult(context: Context, ecuId: String): String {
		val resId =
			getResultModel(ecuId)?.statusDescriptionRes
		return when (resId) {
			-1, null -> ""
			else    -> context.getString(resId)
		}
	}

	override fun getId(): String {
		return super.getId() + "_" + controlAreaStatus.shortName
	}

	override fun getName(): String {
		return controlAreaStatus.shortName
	}

	/**
	 * The model's result is cast to Number and truncated to Int; without a model the result is
	 * defaultResult.
	 */
	override fun getValidResult(): Int? {
		return if (getValidCommandResultModel() == null) {
			defaultResult
		} else {
			(getValidCommandResultModel()?.getResult() as Number).toInt()
		}
	}

	override fun hashCode(): Int {
		return Objects.hash(super.hashCode(), controlAreaStatus)
	}

	override fun performCalculations() {
		checkBufferSize(getAmountOfResponseBytes())

		val commandResult: MutableList<Boolean> = ArrayList(buffer.size * 8)
		val value = buffer[0]
		// Only bits 0 to 3 are kept, so a bitNumber of 4 or more throws IndexOutOfBoundsException.
		// A byte of value 5 sets bits 0 and 2.
		for (index in 0..3) {
			commandResult.add(value.toInt() and (1 shl index) != 0)
		}

		val isItFound: Boolean = commandResult[controlAreaStatus.bitNumber] 
		// The flag itself is passed both as the supported value and to pick the status description
		// resource.
		dataList.add(SupportedBitGenericCommandStatusResultModel(
			ecuId,
			cmd,
			rawData,
			defaultResult,
			isItFound, 
			controlAreaStatus.getStatusResultRes(isItFound)
		) )

		val validResult: SupportedBitGenericCommandStatusResultModel<Int>? = getValidCommandResultModel()
		// The same re-selection rule as the other multi-ECU commands: replace when absent, from
		// this ECU, or holding invalid raw data.
		if (validResult == null || validResult.getEcuId() == ecuId || !validResult.isValidRawData()) {
			validCommandResultModel =
				findAnyValidCommandResultModel(ecuId)
		}
	}
}
