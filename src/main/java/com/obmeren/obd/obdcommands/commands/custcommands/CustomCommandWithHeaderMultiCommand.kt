/*
 * Wraps an ObdCustomCommand in a three-step multi-command: set the header to requestEcuId, send
 * the custom command, then reset the header for the session's protocol. Almost every query method
 * hands off to the wrapped command, so results, names, units and equations all come from it. After
 * each run, performCalculationsMultiCommand updates the Session's customCommandUsingHeaderCache
 * entry for this command. runChildCommand reads that entry to decide whether the header steps are
 * sent. A Session instance must exist; otherwise no command list is built and a
 * ReadProtocolException is stored.
 */
package com.obmeren.obd.obdcommands.commands.custcommands

import android.content.Context

import androidx.core.util.Pair

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand
import com.obmeren.obd.obdcommands.commands.control.ObdSetHeaderCommand
import com.obmeren.obd.obdcommands.commands.control.ResetHeaderCommand
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException
import com.obmeren.obd.obdcommands.session.Session
import com.obmeren.obd.obdcommands.utils.Logger
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.Result

import java.io.InputStream
import java.io.OutputStream

class CustomCommandWithHeaderMultiCommand : ObdMultiCommand, CustomCommand {
	private val obdCustomCommand: ObdCustomCommand
	private val obdHeaderCommand: ObdSetHeaderCommand

	/**
	 * The key is getId(), which is the wrapped command's id, so every wrapper around a custom
	 * command with the same id reads and writes one shared cache entry.
	 */
	private val cacheKey: String
		get() = id

	constructor(customCommandModel: CustomCommandModel, requestEcuId: String) : super(customCommandModel.pid) {
		obdCustomCommand = ObdCustomCommand(customCommandModel)
		obdHeaderCommand = ObdSetHeaderCommand(requestEcuId)
	}

	constructor(
		customCommandModel: CustomCommandModel,
		isFindUnknownEcuRawData: Boolean,
		requestEcuId: String
	) : super(customCommandModel.pid) {
		obdCustomCommand = ObdCustomCommand(customCommandModel, isFindUnknownEcuRawData)
		obdHeaderCommand = ObdSetHeaderCommand(requestEcuId)
	}

	/**
	 * The order is header, custom command, header reset. runChildCommand may skip the first and
	 * last of these when the cache entry is false.
	 */
	override fun createCommandList(): List<ObdCommand<Result, Error>>? {
		if (Session.getInstance() == null) {
			Logger.log("#performCalculations() -> Warning! Session is null")
			thrownException = ReadProtocolException()
			return null
		}

		return listOf(
			obdHeaderCommand,
			obdCustomCommand,
			ResetHeaderCommand(Session.getInstance().protocol)
		)
	}

	override fun getCommandName(context: Context?): String? {
		return obdCustomCommand.getCommandName(context)
	}

	override fun getFormattedResult(context: Context): String {
		return obdCustomCommand.getFormattedResult(context)
	}

	fun getFormattedResult(context: Context, ecuId: String): String {
		return obdCustomCommand.getFormattedResult(context, ecuId)
	}

	override fun getId(): String {
		return obdCustomCommand.id
	}

	override fun getMaxValue(): Float {
		return obdCustomCommand.getMaxValue()
	}

	/**
	 * The className argument is ignored; the bound always comes from the wrapped command.
	 */
	override fun getMaxValue(className: String): Float {
		return getMaxValue()
	}

	override fun getMinValue(): Float {
		return obdCustomCommand.getMinValue()
	}

	override fun getMinValue(className: String): Float {
		return getMinValue()
	}

	override fun getName(): String? {
		return obdCustomCommand.name
	}

	override fun getNumericResult(): Float {
		return obdCustomCommand.numericResult
	}

	fun getNumericResult(ecuId: String?): Float {
		return obdCustomCommand.getNumericResult(ecuId)
	}

	/**
	 * Returns this wrapper rather than the bare custom command, so callers run the full header
	 * sequence.
	 */
	override fun getObdCommand(): ObdCommand<Result, Error> {
		return this
	}

	override fun getPIDs(): List<String> {
		return listOf(obdCustomCommand.getCommandPID())
	}

	override fun getPerformCalculationsNumericResult(): Float {
		return obdCustomCommand.performCalculationsNumericResult
	}

	fun getPerformCalculationsNumericResult(ecuId: String?): Float {
		return obdCustomCommand.getPerformCalculationsNumericResult(ecuId)
	}

	override fun getResultStatus(): Int {
		return obdCustomCommand.resultStatus
	}

	override fun getResultUnit(context: Context): String {
		return obdCustomCommand.getResultUnit(context)
	}

	override fun calculateResult(
		equationManager: EquationManager,
		map: Map<String, Double>,
		isImplicitMultiplication: Boolean
	): Float {
		return obdCustomCommand.calculateResult(
			equationManager,
			map,
			isImplicitMultiplication
		)
	}

	override fun checkEquation(equation: String?): EquationManager? {
		return obdCustomCommand.checkEquation(equation)
	}

	/**
	 * Trace when no valid result arrives: a missing or true entry becomes false, so the next run
	 * sends only the custom command. If that run also fails, false becomes true and the header is
	 * sent again. The entry keeps alternating until a valid result arrives.
	 */
	override fun performCalculationsMultiCommand() {
		super.performCalculationsMultiCommand()
		Session.getInstance()?.let {
			val customCommand = obdCustomCommand
			val resultModel = customCommand.getValidCommandResultModel()

			if (resultModel == null) {
				// No valid response: toggle whether the header is sent on the next run
				it.customCommandUsingHeaderCache[cacheKey] =
					when (it.customCommandUsingHeaderCache[cacheKey]) {
						null, true -> false
						false -> true
					}
			} else {
				// On success, the entry is written only when absent, using isValidRawData. An
				// entry left by earlier failures is kept as it is, and later successes never
				// overwrite it.
				if (!it.customCommandUsingHeaderCache.containsKey(cacheKey)) {
					it.customCommandUsingHeaderCache[cacheKey] = resultModel.isValidRawData
				}
			}
		}
	}

	/**
	 * When the entry is false, only the ObdCustomCommand child runs and the header commands are
	 * skipped. When the entry is missing or true, every child runs. When there is no Session, no
	 * child runs.
	 */
	override fun runChildCommand(
		command: ObdCommand<*, *>?, `in`: InputStream?, out: OutputStream?,
		useCache: Boolean
	) {
		Session.getInstance()?.let {
			// Without header only the custom command itself is sent
			if (it.customCommandUsingHeaderCache[cacheKey] == false) {
				if (command is ObdCustomCommand) {
					super.runChildCommand(command, `in`, out, useCache)
				}
			} else {
				super.runChildCommand(command, `in`, out, useCache)
			}
		}
	}

	/**
	 * Mixes the base hash with the header and custom command hashes, each step multiplied by 31.
	 */
	override fun hashCode(): Int {
		var result = super.hashCode()
		result = 31 * result + obdHeaderCommand.hashCode()
		return 31 * result + obdCustomCommand.hashCode()
	}

	/**
	 * Two wrappers are equal when the concatenated strings of header cmd, own cmd and custom
	 * command name match exactly.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other == null || javaClass != other.javaClass) return false
		val that = other as CustomCommandWithHeaderMultiCommand

		val thisEquality = obdHeaderCommand.cmd + cmd + obdCustomCommand.name
		val thatEquality = that.obdHeaderCommand.cmd + that.cmd + that.obdCustomCommand.name
		return thisEquality == thatEquality
	}

	override fun getEquationData(equationManager: EquationManager): Pair<List<Pair<String, Int>>, Int> {
		return obdCustomCommand.getEquationData(equationManager)
	}

	override fun getEquationMap(
		fieldList: List<Pair<String, Int>>,
		buffer: ArrayList<Int>
	): Map<String, Double> {
		return obdCustomCommand.getEquationMap(fieldList, buffer)
	}
}
