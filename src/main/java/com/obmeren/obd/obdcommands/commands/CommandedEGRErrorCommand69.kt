/*
 * Decodes one commanded-EGR error reading, selected by commandedEGRError, from a 7-byte response.
 * Every byte is expanded into eight flags, least significant bit first. The flag at bitNumber
 * marks support, and the byte at byteNumber is mapped to a signed percentage centred on 128. Each
 * response adds a SupportedBitGenericCommandResultModel to dataList. Both status overrides report
 * 0 for an unsupported value even when the base status is 1. Identity combines the base command
 * with the commandedEGRError entry.
 */
package com.obmeren.obd.obdcommands.commands

import android.content.Context
import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.CommandedEGRError
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel
import java.util.Objects

class CommandedEGRErrorCommand69 constructor(
	private val commandedEGRError: CommandedEGRError
) : PercentageObdCommand(CommandPids.CommandedEGRError0169.getPid()) {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other == null || javaClass != other.javaClass) return false
		if (!super.equals(other)) return false
		val that = other as CommandedEGRErrorCommand69
		// Entries are compared by reference.
		return if (commandedEGRError !== that.commandedEGRError) false else true
	}

	override fun getAmountOfResponseBytes(): Int {
		return 7
	}

	override fun getCommandName(context: Context): String {
		return commandedEGRError.getCommandName(context)
	}

	override fun getId(): String {
		return super.getId() + "_" + commandedEGRError.shortName
	}

	override fun getName(): String {
		return commandedEGRError.shortName
	}

	/**
	 * A base status of 1 is downgraded to 0 only when the valid model says the bit was clear.
	 */
	override fun getResultStatus(): Int {
		if (super.getResultStatus() == 1) {
			val commandResultModel = getValidCommandResultModel()
			if (commandResultModel is SupportedBitGenericCommandResultModel<*>
				&& !commandResultModel.isSupported) {
				return 0
			}
		}
		return super.getResultStatus()
	}

	override fun getResultStatus(ecuId: String): Int {
		if (super.getResultStatus(ecuId) == 1) {
			val commandResultModel = getResultModel(ecuId)

			if (commandResultModel is SupportedBitGenericCommandResultModel<*> && !commandResultModel.isSupported) {
				return 0
			}
		}
		return super.getResultStatus(ecuId)
	}

	override fun hashCode(): Int {
		return Objects.hash(super.hashCode(), commandedEGRError)
	}

	override fun performCalculations() {
		checkBufferSize(getAmountOfResponseBytes())

		// Flag index = byte index * 8 + bit position, so bitNumber 17 is bit 1 of the third byte.
		val commandResult: MutableList<Boolean> = ArrayList(buffer.size * 8)
		for (value in buffer) {
			for (index in 0..7) {
				commandResult.add(value.toInt() and (1 shl index) != 0)
			}
		}

		// 128 maps to 0, 0 maps to -100 and 255 maps to about 99.2. When the bit is clear, the
		// default numeric result is kept instead.
		val numericResult = if (commandResult[commandedEGRError.bitNumber]) {
			(buffer[commandedEGRError.byteNumber] - 128f) * (100f / 128)
		} else {
			getDefaultNumericResult()
		}

		dataList.add(SupportedBitGenericCommandResultModel(
			ecuId,
			cmd,
			rawData,
			numericResult,
			commandResult[commandedEGRError.bitNumber]
		))

		val validResult: GenericCommandResultModel<*>? = getValidCommandResultModel()
		// The valid model is re-chosen across ECUs when absent, when it came from this ECU, or
		// when its raw data is invalid.
		if (validResult == null || validResult.getEcuId() == ecuId || !validResult.isValidRawData()) {
			validCommandResultModel = findAnyValidCommandResultModel(ecuId)
		}
	}
}
