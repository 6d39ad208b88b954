/*
 * Reads the two-byte engine reference torque as an unsigned 16-bit value for each ECU and keeps a
 * valid result across ECUs. When no model exists, the formatted text, the valid result and the
 * default numeric result all fall back to defaultResult, which is 0.
 */
package com.obmeren.obd.obdcommands.commands.engine.obdservice01

import android.content.Context
import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel

class EngineReferenceTorqueCommand :
    BaseService01MultiEcuCommand<Int, GenericCommandResultModel<Int>>(CommandPids.EngineReferenceTorque0163.pid) {

    private val defaultResult = 0

    override fun getAmountOfResponseBytes(): Int {
        return 2
    }

    override fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_0163_engine_reference_torque)
    }

    /**
     * Renders validResult, so when there is no valid model the text is "0".
     */
    override fun getFormattedResult(context: Context): String {
        return validResult.toString()
    }

    override fun getFormattedResult(context: Context, ecuId: String?): String? {
        val resultModel = getResultModel(ecuId)
        // An ECU with no stored model is shown as "0" instead of being skipped.
        val result: Int? = if (resultModel == null) defaultResult else resultModel.result
        return result.toString()
    }

    override fun getName(): String {
        return "EngineReferenceTorqueCommand"
    }

    override fun getDefaultNumericResult(): Float {
        return defaultResult.toFloat()
    }

    override fun getValidResult(): Int {
        val resultModel = validCommandResultModel
        return if (resultModel == null) defaultResult else resultModel.result
    }

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)
        // The high byte comes first: 0x01, 0xF4 gives 256 + 244 = 500. The full range is 0..65535.
        val result = buffer[0] *256 + buffer[1]
        dataList.add(GenericCommandResultModel(ecuId, cmd, rawData, result))
        // Keep a valid model from another ECU; otherwise pick one again
        (validCommandResultModel as GenericCommandResultModel<Int>?)?.let {
            // A valid result from a different ECU is kept; a model from this ECU, or an invalid
            // one, is always picked again.
            if (it.ecuId != ecuId && it.isValidRawData) return
        }
        validCommandResultModel = findAnyValidCommandResultModel(ecuId)
    }
}
