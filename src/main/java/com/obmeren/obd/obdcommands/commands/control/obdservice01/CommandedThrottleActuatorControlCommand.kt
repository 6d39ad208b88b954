/*
 * Declares a one-byte percentage command for the 014C PID. Decoding is inherited from
 * PercentageObdCommand, so only the byte count, an internal name and a localized label are
 * supplied here.
 */
package com.obmeren.obd.obdcommands.commands.control.obdservice01

import android.content.Context

import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand
import com.obmeren.obd.obdcommands.enums.CommandPids

class CommandedThrottleActuatorControlCommand :
    PercentageObdCommand(CommandPids.CommandedThrottleActuatorControlCommand_014C.pid) {

    override fun getAmountOfResponseBytes(): Int {
        return 1
    }

    override fun getName(): String {
        return "CommandedThrottleActuatorControlCommand"
    }

    override fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_014c)
    }
}
