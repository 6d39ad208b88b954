/*
 * Declares what a custom command provides: parsing an equation string into an EquationManager,
 * building variable values from field pairs and a buffer of ints, evaluating the equation to a
 * Float, its min and max values, and the ObdCommand that runs it.
 */
package com.obmeren.obd.obdcommands.commands.custcommands

import androidx.core.util.Pair

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.Result

interface CustomCommand {
	fun checkEquation(equation: String?): EquationManager?
	fun calculateResult(
		equationManager: EquationManager,
		map: Map<String, Double>,
		isImplicitMultiplication: Boolean
	): Float

	fun getObdCommand(): ObdCommand<Result, Error>
	fun getMinValue(): Float
	fun getMaxValue(): Float
	fun getEquationData(equationManager: EquationManager): Pair<List<Pair<String, Int>>, Int>
	fun getEquationMap(fieldList: List<Pair<String, Int>>, buffer: ArrayList<Int>): Map<String, Double>
}
