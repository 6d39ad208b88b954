/*
 * Decodes the fuel rail pressure reply from its first two bytes, with no support bits. It stores a
 * plain GenericCommandResultModel per ECU and refreshes the cached validCommandResultModel as the
 * other pressure commands do.
 */
package com.obmeren.obd.obdcommands.commands.pressure.obdservice01

import android.content.Context

import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.commands.base.PressureCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel

class FuelRailPressureCommand59: PressureCommand(CommandPids.FuelRailPressureCommand0159.pid) {

    override fun getAmountOfResponseBytes(): Int {
        return 2
    }

    override fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_0159_fuel_rail_pressure)
    }

    override fun getName(): String {
        return "FuelRailPressureCommand59"
    }

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)
        val res1 = buffer[0]
        val res2 = buffer[1]
        // Big-endian pair: bytes 1 and 244 give 500, which times 10 is 5000, stored as
        // pressureKpa.
        val value = res1 * 256 + res2
        val pressureKpa = value * 10
        dataList.add(
            GenericCommandResultModel(
                ecuId,
                cmd,
                rawData,
                pressureKpa
            )
        )
        // Recomputed unless a valid model from another ECU is already cached.
        validCommandResultModel.let { prevModel ->
            if (prevModel == null || prevModel.ecuId == ecuId || !prevModel.isValidRawData) {
                validCommandResultModel = findAnyValidCommandResultModel(ecuId)
            }
        }
    }
}
