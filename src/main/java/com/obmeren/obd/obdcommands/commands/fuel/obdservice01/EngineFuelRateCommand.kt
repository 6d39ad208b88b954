/*
 * Decodes the two-byte engine fuel rate reply from each ECU into a raw Float and appends one
 * result model per reply to dataList. One of those models is then chosen as
 * validCommandResultModel. Display and numeric getters pass the raw value through the flow-rate
 * unit from UnitSettings, so only the output is converted and the stored value is not. Until
 * performCalculations has run on a filled buffer, the getters return the default of 0.
 */
package com.obmeren.obd.obdcommands.commands.fuel.obdservice01

import android.content.Context
import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.utils.units.UnitSettings
import java.util.Locale

// PID 015E
class EngineFuelRateCommand : BaseService01MultiEcuCommand<Float, GenericCommandResultModel<Float>>(CommandPids.EngineFuelRate_015E.pid) {
    override fun getAmountOfResponseBytes(): Int {
        return 2
    }

    /**
     * Fallback used by the getters when there is no result model, either overall or for the ECU
     * asked about.
     */
    private var defaultResult: Float = 0.0f

    override fun getFormattedResult(context: Context?): String {
        val userFriendlyValue = UnitSettings.getFlowRateUnit().getValue(getValidResult())
        return String.format(
            Locale.US,
            "%.2f%s",
            userFriendlyValue,
            getResultUnit(context)
        )
    }

    /**
     * Looks up the reply of one ECU. An ECU with no model reports 0 converted into the current
     * unit, with two decimals and a dot as separator.
     */
    override fun getFormattedResult(context: Context, ecuId: String): String {
        val resultModel = getResultModel(ecuId)
        val result = if (resultModel == null) defaultResult else resultModel.result
        val userFriendlyValue = UnitSettings.getFlowRateUnit().getValue(result!!)
        return String.format(
            Locale.US,
            "%.2f%s",
            userFriendlyValue,
            getResultUnit(context)
        )
    }

    override fun getNumericResult(): Float {
        return UnitSettings.getFlowRateUnit().getValue(performCalculationsNumericResult)
    }

    override fun getNumericResult(ecuId: String?): Float {
        return UnitSettings.getFlowRateUnit().getValue(getPerformCalculationsNumericResult(ecuId))
    }

    override fun getValidResult(): Float {
        val model = validCommandResultModel
        return if (model == null) defaultResult else model.result
    }

    override fun getDefaultNumericResult(): Float {
        return defaultResult
    }

    override fun getResultUnit(context: Context?): String {
        return UnitSettings.getFlowRateUnit().getSymbol(context)
    }

    override fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_015E_fuel_rate)
    }

    override fun performCalculations() {
        checkBufferSize(getAmountOfResponseBytes())
        val A = buffer!![0]
        val B = buffer!![1]

        // Scales the 16-bit reading by 0.05: for example, A=0x01 and B=0x00 gives 256 times 0.05,
        // which is 12.8.
        val value = (A * 256.0f + B) * 0.05f
        this.dataList.add(GenericCommandResultModel(ecuId, cmd, rawData, value))

        // The selected model is replaced when there is none yet, when it came from the ECU now
        // answering, or when its raw data is not valid. Otherwise, a reply from another ECU leaves
        // it in place.
        val lastSelectedResult = validCommandResultModel as GenericCommandResultModel<Float>?
        if (lastSelectedResult == null || lastSelectedResult.ecuId == this.ecuId  || !lastSelectedResult.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }

    /**
     * Limits from the base class go through the same flow-rate unit as getNumericResult, so values
     * and bounds share one scale.
     */
    override fun getMaxValue(className: String): Float {
        return UnitSettings.getFlowRateUnit().getValue(super.getMaxValue(className))
    }

    override fun getMinValue(className: String): Float {
        return UnitSettings.getFlowRateUnit().getValue(super.getMinValue(className))
    }

    override fun getName(): String {
        return "EngineFuelRateCommand"
    }
}
