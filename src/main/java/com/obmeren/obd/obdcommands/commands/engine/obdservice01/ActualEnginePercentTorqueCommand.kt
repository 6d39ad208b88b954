/*
 * Reads one response byte for the actual engine torque and shifts it down by 125 to get a signed
 * percentage. It records the result for the responding ECU, then updates which ECU's result counts
 * as the valid one.
 */
package com.obmeren.obd.obdcommands.commands.engine.obdservice01

import android.content.Context
import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel

class ActualEnginePercentTorqueCommand :
    PercentageObdCommand(CommandPids.ActualEnginePercentTorque0162.pid) {

    override fun getAmountOfResponseBytes(): Int {
        return 1
    }

    override fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_0162)
    }

    override fun getName(): String {
        return "ActualEnginePercentTorqueCommand"
    }

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)
        // The offset is 125. A raw 150 gives 25, and the byte range 0..255 maps to -125..130.
        val result = buffer[0] - 125f
        dataList.add(GenericCommandResultModel(ecuId, cmd, rawData, result))
        // Keep a valid model from another ECU; otherwise pick one again
        (validCommandResultModel as GenericCommandResultModel<Float>?)?.let {
            if (it.ecuId != ecuId && it.isValidRawData) return
        }
        validCommandResultModel = findAnyValidCommandResultModel(ecuId)
    }
}
