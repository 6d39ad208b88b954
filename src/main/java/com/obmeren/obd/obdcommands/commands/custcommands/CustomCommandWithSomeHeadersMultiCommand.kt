/*
 * Wraps an ObdCustomCommand between configurable lists of raw commands taken from the model. The
 * before list runs first, then the custom command, then the after list, and finally a header reset
 * for the session's protocol. At construction, checkHeaders makes sure that a flow-control mode
 * switched on in the before list is switched off in the after list. As in the single-header
 * variant, the Session's customCommandUsingHeaderCache entry for this command's id changes after
 * each run. runChildCommand reads that entry to decide whether the surrounding raw commands are
 * sent. With no Session, createCommandList returns null and stores a ReadProtocolException.
 */
package com.obmeren.obd.obdcommands.commands.custcommands

import android.content.Context

import androidx.core.util.Pair

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand
import com.obmeren.obd.obdcommands.commands.control.ResetHeaderCommand
import com.obmeren.obd.obdcommands.commands.protocol.ObdRawCommand
import com.obmeren.obd.obdcommands.exceptions.ReadProtocolException
import com.obmeren.obd.obdcommands.session.Session
import com.obmeren.obd.obdcommands.utils.Logger
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.Result

import java.io.InputStream
import java.io.OutputStream

class CustomCommandWithSomeHeadersMultiCommand(customCommandModel: CustomCommandModel) :
	ObdMultiCommand(customCommandModel.pid),CustomCommand {
	private val obdCustomCommand: ObdCustomCommand = ObdCustomCommand(customCommandModel)
	/**
	 * The original header strings are kept unchanged and used only by equals. Any command that
	 * checkHeaders inserts appears in the raw command lists and not here.
	 */
	private val beforeCommandHeaders: List<String> = customCommandModel.beforeCommandHeaders
	private val afterCommandHeaders: List<String> = customCommandModel.afterCommandHeaders

	/**
	 * These lists are mutable so that checkHeaders can insert into the after list;
	 * createCommandList and hashCode use them.
	 */
	private val beforeCommandHeadersRawCommands: MutableList<ObdRawCommand> =
		initObdRawCommands(customCommandModel.beforeCommandHeaders)
	private val afterCommandHeadersRawCommands: MutableList<ObdRawCommand> =
		initObdRawCommands(customCommandModel.afterCommandHeaders)

	private val cacheKey: String
		get() = id

	// Flow control mode switched on before the command is switched off again afterwards
	private fun checkHeaders() {
		// contains checks whole elements, so each command must be an exact entry. Example: before
		// ["ATSH7E0", "ATFCSM1"] and after ["ATSH7DF"] give after raw commands ATFCSM0, ATSH7DF.
		if (beforeCommandHeaders.contains("ATFCSM1") && !afterCommandHeaders.contains("ATFCSM0")) {
			afterCommandHeadersRawCommands.add(0, ObdRawCommand("ATFCSM0"))
		}
	}

	/**
	 * Builds one ObdRawCommand per string in the same order. An empty list gives an empty mutable
	 * list.
	 */
	private fun initObdRawCommands(list: List<String>): MutableList<ObdRawCommand> {
		val obdRawCommands: MutableList<ObdRawCommand> = mutableListOf()
		list.map { obdRawCommands.add(ObdRawCommand(it)) }
		return obdRawCommands
	}

	/**
	 * This init block comes after the property initializers. Kotlin runs those in declaration
	 * order, so the raw command lists already exist when checkHeaders reads and changes them.
	 */
	init {
		checkHeaders()
	}

	/**
	 * The order is before commands, custom command, after commands, header reset. runChildCommand
	 * skips all but the custom command when the cache entry is false.
	 */
	override fun createCommandList(): List<ObdCommand<Result, Error>>? {
		if (Session.getInstance() == null) {
			Logger.log("#performCalculations() -> Warning! Session is null")
			thrownException = ReadProtocolException()
			return null
		}
		val commands: MutableList<ObdCommand<Result, Error>> = mutableListOf()
		commands.addAll(beforeCommandHeadersRawCommands)
		commands.add(obdCustomCommand)
		commands.addAll(afterCommandHeadersRawCommands)
		commands.add(ResetHeaderCommand(Session.getInstance().protocol))

		return commands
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

	override fun getObdCommand(): ObdCommand<Result, Error> {
		return this
	}

	override fun getPIDs(): List<String>? {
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
		return obdCustomCommand.calculateResult(equationManager, map, isImplicitMultiplication)
	}

	override fun checkEquation(equation: String?): EquationManager? {
		return obdCustomCommand.checkEquation(equation)
	}

	/**
	 * If no valid result arrives, a missing or true entry becomes false, so the next run sends
	 * only the custom command. A false entry becomes true, so the headers are sent again. On
	 * success, the entry is set to isValidRawData only if it is absent.
	 */
	override fun performCalculationsMultiCommand() {
		super.performCalculationsMultiCommand()
		Session.getInstance()?.let {
			val customCommand = obdCustomCommand
			val resultModel = customCommand.getValidCommandResultModel()

			if (resultModel == null) {
				// No valid response: toggle whether the headers are sent on the next run
				it.customCommandUsingHeaderCache[cacheKey] =
					when (it.customCommandUsingHeaderCache[cacheKey]) {
						null, true -> false
						false -> true
					}
			} else {
				if (!it.customCommandUsingHeaderCache.containsKey(cacheKey)) {
					it.customCommandUsingHeaderCache[cacheKey] = resultModel.isValidRawData
				}
			}
		}
	}

	/**
	 * When the entry is false, the before commands, after commands and reset are all skipped and
	 * only the ObdCustomCommand child runs. Otherwise every child runs. Nothing runs without a
	 * Session.
	 */
	override fun runChildCommand(
		command: ObdCommand<*, *>?, `in`: InputStream?, out: OutputStream?,
		useCache: Boolean
	) {
		Session.getInstance()?.let {
			// Without headers only the custom command itself is sent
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
	 * Each raw list is folded element by element with factor 31. With both lists empty, both folds
	 * are 0 and the result is super.hashCode() * 31 + obdCustomCommand.hashCode().
	 */
	override fun hashCode(): Int {
		var beforeHash = 0
		for (element in beforeCommandHeadersRawCommands) {
			beforeHash = 31 * beforeHash + element.hashCode()
		}
		var afterHash = 0
		for (element in afterCommandHeadersRawCommands) {
			afterHash = 31 * afterHash + element.hashCode()
		}
		return (super.hashCode() + beforeHash) * 31 + obdCustomCommand.hashCode() + afterHash
	}

	/**
	 * Compares ordered lists of before strings, cmd, after strings and the custom name. Example:
	 * before ["A"] with after [] gives [A, cmd, name], which is not equal to before [] with after
	 * ["A"], which gives [cmd, A, name].
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other == null || javaClass != other.javaClass) return false
		val that = other as CustomCommandWithSomeHeadersMultiCommand

		val thisEquality = beforeCommandHeaders.plus(cmd).plus(afterCommandHeaders).plus(obdCustomCommand.name)
		val thatEquality = that.beforeCommandHeaders.plus(that.cmd).plus(that.afterCommandHeaders).plus(that.obdCustomCommand.name)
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
