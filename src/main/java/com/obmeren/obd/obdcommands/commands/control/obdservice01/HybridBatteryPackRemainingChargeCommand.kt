/*
 * Declares the one-byte percentage command for hybrid battery pack remaining charge (PID 015B). It
 * supplies only the byte count, an internal name and a localized label, and inherits the decoding
 * from PercentageObdCommand.
 */
package com.obmeren.obd.obdcommands.commands.control.obdservice01

import android.content.Context

import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand
import com.obmeren.obd.obdcommands.enums.CommandPids

class HybridBatteryPackRemainingChargeCommand :
    PercentageObdCommand(CommandPids.HybridBatteryPackRemainingCharge015B.pid) {

    override fun getAmountOfResponseBytes(): Int {
        return 1
    }

    override fun getName(): String {
        return "HybridBatteryPackRemainingChargeCommand"
    }

    override fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_015b_hybrid_battery_pack_remaining_charge)
    }
}
