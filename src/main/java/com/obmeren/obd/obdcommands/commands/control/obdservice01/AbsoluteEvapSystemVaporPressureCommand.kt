/*
 * Decodes a two-byte service 01 reply into the absolute evaporative system vapor pressure and
 * records it per ECU. performCalculations checks the byte count, combines and scales the bytes,
 * stores the value truncated to an Int, and then refreshes the cached valid result.
 */
package com.obmeren.obd.obdcommands.commands.control.obdservice01

import android.content.Context

import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.commands.base.PressureCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel

class AbsoluteEvapSystemVaporPressureCommand:
    PressureCommand(CommandPids.AbsoluteEvapSystemVaporPressureCommand_0153.pid) {

    companion object {
        private const val SCALE_FACTOR = 0.005f
    }

    override fun getAmountOfResponseBytes(): Int {
        return 2
    }

    override fun getName(): String {
        return "AbsoluteEvapSystemVaporPressureCommand"
    }

    override fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_0153_absolute_evap_system_vapor_pressure)
    }

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)
        val byteA = buffer[0].toFloat()
        val byteB = buffer[1].toFloat()
        // Two-byte value (256 * A + B), scaled
        val result = (256.0f * byteA + byteB) * SCALE_FACTOR
        // Worked example: A=16, B=0 gives 4096 * 0.005 = 20.48, which toInt() stores as 20, so the
        // fraction is dropped.
        dataList.add(GenericCommandResultModel(ecuId, cmd, rawData, result.toInt()))
        val cachedResultModel = validCommandResultModel
        // The cache is rebuilt when it is empty, when it came from this same ECU, or when its raw
        // data is invalid. A valid entry from another ECU is kept.
        if (cachedResultModel == null || cachedResultModel.ecuId == ecuId || !cachedResultModel.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }
}
