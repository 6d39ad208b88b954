/*
 * Decodes one commanded-EGR reading, selected by commandedEGR, from a 7-byte response. Every byte
 * is expanded into eight flags, least significant bit first. The flag at bitNumber says whether
 * the value is supported, and the byte at byteNumber is scaled to a percentage. Each response
 * appends a SupportedBitGenericCommandResultModel to dataList. The status overrides then turn a
 * success into 0 when that model reports the value unsupported. equals, hashCode and getId all
 * include the commandedEGR entry, so commands for different entries stay distinct.
 */
package com.obmeren.obd.obdcommands.commands

import android.content.Context
import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.CommandedEGR
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel
import java.util.Objects

class CommandedEGRCommand69 constructor(
	private val commandedEGR: CommandedEGR
) : PercentageObdCommand(CommandPids.CommandedEGR0169.getPid()) {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other == null || javaClass != other.javaClass) return false
		if (!super.equals(other)) return false
		val that = other as CommandedEGRCommand69
		// Entries are compared by reference.
		return if (commandedEGR !== that.commandedEGR) false else true
	}

	override fun getAmountOfResponseBytes(): Int {
		return 7
	}

	override fun getCommandName(context: Context): String {
		return commandedEGR.getCommandName(context)
	}

	override fun getId(): String {
		return super.getId() + "_" + commandedEGR.shortName
	}

	override fun getName(): String {
		return commandedEGR.shortName
	}

	/**
	 * A base status of 1 becomes 0 when the valid model's bit was clear; every other status passes
	 * through unchanged.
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
		return Objects.hash(super.hashCode(), commandedEGR)
	}

	override fun performCalculations() {
		checkBufferSize(amountOfResponseBytes)

		// Flag index = byte index * 8 + bit position, so bitNumber 9 is bit 1 of the second byte.
		val commandResult: MutableList<Boolean> = ArrayList(buffer.size * 8)
		for (value in buffer) {
			for (index in 0..7) {
				commandResult.add(value.toInt() and (1 shl index) != 0)
			}
		}

		// Linear scaling: a raw value of 255 gives 100 and 51 gives 20. When the bit is clear, the
		// default numeric result is stored instead.
		val numericResult = if (commandResult[commandedEGR.bitNumber]) {
			buffer[commandedEGR.byteNumber] * 100f / 255f
		} else {
			getDefaultNumericResult()
		}
		dataList.add(SupportedBitGenericCommandResultModel(
			ecuId,
			cmd,
			rawData,
			numericResult,
			commandResult[commandedEGR.bitNumber]
		))

		val validResult: GenericCommandResultModel<*>? = getValidCommandResultModel()
		// The valid model is searched again when there is none, when it came from this same ECU,
		// or when its raw data is invalid.
		if (validResult == null || validResult.getEcuId() == ecuId || !validResult.isValidRawData()) {
			validCommandResultModel = findAnyValidCommandResultModel(ecuId)
		}
	}
}
