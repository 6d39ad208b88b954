/*
 * Decodes the two-byte fuel injection timing reply into degrees for each ECU. It formats the value
 * with one decimal and the degree symbol from resources. No unit conversion is applied, so the
 * stored value and the shown value are the same. Each reply appends a model to dataList before
 * validCommandResultModel is refreshed, and the getters fall back to 0 when no model exists.
 */
package com.obmeren.obd.obdcommands.commands.fuel.obdservice01

import android.content.Context
import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import java.util.Locale

// PID 015D
class FuelInjectionTimingCommand : BaseService01MultiEcuCommand<Float, GenericCommandResultModel<Float>>(CommandPids.FuelInjectionTiming_015D.pid) {
    override fun getAmountOfResponseBytes(): Int {
        return 2
    }

    private var defaultResult: Float = 0.0f

    override fun getFormattedResult(context: Context): String {
        return String.format(
            Locale.US,
            "%.1f%s",
            getValidResult(),
            getResultUnit(context)
        )
    }

    /**
     * An ECU without a model shows 0.0 followed by the unit.
     */
    override fun getFormattedResult(context: Context, ecuId: String): String {
        val resultModel = getResultModel(ecuId)
        val value = if (resultModel == null) defaultResult else resultModel.result
        return String.format(
            Locale.US,
            "%.1f%s",
            value,
            getResultUnit(context)
        )
    }

    override fun getValidResult(): Float {
        val model = validCommandResultModel
        return if (model == null) defaultResult else model.result
    }

    override fun getDefaultNumericResult(): Float {
        return defaultResult
    }

    override fun getResultUnit(context: Context): String {
        return context.getString(R.string.unit_degree)
    }

    override fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_015d)
    }

    override fun performCalculations() {
        checkBufferSize(getAmountOfResponseBytes())
        val A = buffer!![0]
        val B = buffer!![1]
        // Subtracts an offset of 26880 and divides by 128. For example, A=0x6A and B=0x00 gives
        // (27136 minus 26880)/128, which is 2.0, and a raw 26880 maps to 0.0.
        val value = (256 * A + B - 26880) / 128.0f
        this.dataList.add(GenericCommandResultModel(ecuId, cmd, rawData, value))

        // Chooses the shown model again when none is selected, when the current one came from this
        // same ECU, or when its raw data was invalid.
        val lastSelectedResult = validCommandResultModel as GenericCommandResultModel<Float>?
        if (lastSelectedResult == null || lastSelectedResult.ecuId == this.ecuId  || !lastSelectedResult.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }

    override fun getName(): String {
        return "FuelInjectionTimingCommand"
    }
}
