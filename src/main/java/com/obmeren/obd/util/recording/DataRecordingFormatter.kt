/*
 * Resolves live-data commands from a composite id and maps a result unit symbol back to the user's
 * selected unit. Each lookup rebuilds the whole command list through DataRecordingManager and
 * matches on the id from selectionCommandCreateId. Ids stored with recorded values can therefore
 * be turned back into a name, a unit symbol and a Unit.
 */
package com.obmeren.obd.util.recording

import android.content.Context

import com.obmeren.obd.App
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.utils.units.Unit
import com.obmeren.obd.obdcommands.utils.units.UnitSettings
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.Result

/**
 * Returns null when no command in the rebuilt list has a matching id; if several match, the first
 * one in list order wins.
 */
fun getCommandNameById(context: Context, selectionCommandId: String): String? =
    DataRecordingManager().createLiveDataCommandList()
        .firstOrNull { selectionCommandCreateId(it) == selectionCommandId }
        ?.getCommandName(context)


fun getCommandNameWithUnitById(context: Context, selectionCommandId: String): CommandFormattedResult? =
    DataRecordingManager().createLiveDataCommandList()
        .firstOrNull { selectionCommandCreateId(it) == selectionCommandId }
        ?.let {
            val commandName = it.getCommandName(context)
            val resultUnit = it.getResultUnit(context)
            CommandFormattedResult(commandName, resultUnit)
        }


/**
 * The id is the plain concatenation of command id and name with no separator, so id "12" and name
 * "abc" give "12abc".
 */
fun selectionCommandCreateId(command: ObdCommand<Result, Error>): String =
    command.id + command.name


/**
 * Uses the application context from App, so it needs no Context argument. It returns null when the
 * id is unknown or when the unit symbol matches no selected unit.
 */
fun getCommandUnit(idRecordingCommand: String): Unit?  =
    getCommandNameWithUnitById(App.getInstance().applicationContext, idRecordingCommand)?.let {
        getSelectedUnit(App.getInstance().applicationContext, it.resultUnit)
    }



/**
 * Compares the symbol with each currently selected unit's symbol, rendered with this context, in a
 * fixed order and returns the first match. If two categories share a symbol, the earlier branch
 * wins; an unmatched symbol yields null.
 */
fun getSelectedUnit(context: Context, resultUnit: String): Unit? {
    when {
        resultUnit == UnitSettings.getSpeedUnit().getSymbol(context) -> {
            return UnitSettings.getSpeedUnit()
        }
        resultUnit == UnitSettings.getDistanceUnit().getSymbol(context) -> {
            return UnitSettings.getDistanceUnit()
        }
        resultUnit == UnitSettings.getTemperatureUnit().getSymbol(context) -> {
            return UnitSettings.getTemperatureUnit()
        }
        resultUnit == UnitSettings.getFuelConsumptionUnit().getSymbol(context) -> {
            return UnitSettings.getFuelConsumptionUnit()
        }
        resultUnit == UnitSettings.getMAFUnit().getSymbol(context) -> {
            return UnitSettings.getMAFUnit()
        }
        resultUnit == UnitSettings.getTripFuelConsumptionUnit().getSymbol(context) -> {
            return UnitSettings.getTripFuelConsumptionUnit()
        }
        resultUnit == UnitSettings.getPressureUnit().getSymbol(context) -> {
            return UnitSettings.getPressureUnit()
        }
        resultUnit == UnitSettings.getTorqueUnit().getSymbol(context) -> {
            return UnitSettings.getTorqueUnit()
        }
        resultUnit == UnitSettings.getFlowRateUnit().getSymbol(context) -> {
            return UnitSettings.getFlowRateUnit()
        }
        resultUnit == UnitSettings.getMassFlowRateUnit().getSymbol(context) -> {
            return UnitSettings.getMassFlowRateUnit()
        }
        else -> {
            return null
        }
    }
}
