/*
 * Reports relative accelerator pedal position as a percentage from a one-byte response to the PID
 * in CommandPids.RelativeAcceleratorPedalPosition015A, with its display name taken from a string
 * resource.
 */
package com.obmeren.obd.obdcommands.commands.engine.obdservice01

import android.content.Context

import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand
import com.obmeren.obd.obdcommands.enums.CommandPids

class RelativeAcceleratorPedalPositionCommand :
    PercentageObdCommand(CommandPids.RelativeAcceleratorPedalPosition015A.pid) {
    override fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_015a)
    }

    override fun getAmountOfResponseBytes(): Int = 1

    override fun getName(): String = "RelativeAcceleratorPedalPositionCommand"
}
