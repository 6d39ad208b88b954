/*
 * Decodes the two-byte evap system vapor pressure reply into an Int for each ECU and relies on
 * PressureCommand for the rest of its behaviour. Each reply is appended to dataList before the
 * selected valid model is refreshed.
 */
package com.obmeren.obd.obdcommands.commands.fuel.obdservice01

import android.content.Context
import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.commands.base.PressureCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.utils.units.UnitConverter
import kotlin.math.roundToInt

class EvapSystemVaporPressureCommand54 :
    PressureCommand(CommandPids.EvapSystemVaporPressureCommand54_0154.pid), UnitConverter {
    override fun getAmountOfResponseBytes(): Int {
        return 2
    }

    override fun performCalculations() {
        checkBufferSize(getAmountOfResponseBytes())
        val A = buffer!![0]
        val B = buffer!![1]
        // Stored unscaled, less the 32767 offset. For example, A=0x01 and B=0x00 gives -32511.
        val value = 256 * A + B - 32767
        dataList.add(GenericCommandResultModel(ecuId, cmd, rawData, value))

        // The cast is to an Int model, which matches the Int value built above. The model is
        // chosen again when none is selected, when the current one came from this same ECU, or
        // when its raw data is invalid.
        val lastSelectedResult = validCommandResultModel as GenericCommandResultModel<Int>?
        if (lastSelectedResult == null || lastSelectedResult.ecuId == this.ecuId || !lastSelectedResult.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }

    /**
     * Rounds the Float it is given to the nearest Int, with halves rounded upward, so 12.5 becomes
     * 13.
     */
    override fun getConvertedResult(pa: Float): Int {
        return (pa).roundToInt()
    }

    override fun getName(): String {
        return "EvapSystemVaporPressureCommand54"
    }

    override fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_0154_evap_system_vapor_pressure)
    }
}
