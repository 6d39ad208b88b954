/*
 * Reads one response byte for the driver's demanded engine torque and converts it to a signed
 * percentage by subtracting 125. It stores the result for the responding ECU, then decides whether
 * the valid result must be picked again.
 */
package com.obmeren.obd.obdcommands.commands.engine.obdservice01

import android.content.Context
import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel

class DriversDemandEnginePercentTorqueCommand :
    PercentageObdCommand(CommandPids.DriversDemandEnginePercentTorque0161.pid) {

    override fun getAmountOfResponseBytes(): Int {
        return 1
    }

    override fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_0161_driver_demand_engine_percent_torque)
    }

    override fun getName(): String {
        return "DriversDemandEnginePercentTorqueCommand"
    }

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)
        // Example: a raw 125 gives 0, a raw 0 gives -125, and a raw 200 gives 75.
        val result = buffer[0] - 125f
        dataList.add(GenericCommandResultModel(ecuId, cmd, rawData, result))
        // Keep a valid model from another ECU; otherwise pick one again
        (validCommandResultModel as GenericCommandResultModel<Float>?)?.let {
            if (it.ecuId != ecuId && it.isValidRawData) return
        }
        validCommandResultModel = findAnyValidCommandResultModel(ecuId)
    }
}
