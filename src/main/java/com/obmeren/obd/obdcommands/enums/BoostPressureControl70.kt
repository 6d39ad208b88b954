/*
 * Wraps either a BPControl or a BPStatus entry in one sealed type, copying its bit number, short
 * name and resource id so callers can handle both alike.
 */
package com.obmeren.obd.obdcommands.enums

import android.content.Context

sealed class BoostPressureControl70(val bitNumber: Int, val shortName: String, val commandName: Int) {
    fun getCommandName(context: Context): String {
        return context.getString(commandName)
    }

    class BoostPressureControl(val control: BPControl) : BoostPressureControl70(control.bitNumber, control.shortName, control.commandName)

    class BoostPressureStatus(val status: BPStatus) : BoostPressureControl70(status.bitNumber, status.shortName, status.commandName)
}
