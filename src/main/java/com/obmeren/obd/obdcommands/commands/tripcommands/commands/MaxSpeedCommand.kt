/*
 * Tracks the highest speed seen during a trip by running a child SpeedCommand each cycle and
 * keeping the largest reading, truncated to a whole number. On construction it registers itself in
 * the TripInfo singleton under its id. The maximum is stored in the base speed unit and is
 * converted through UnitSettings only when it is read or formatted.
 */
package com.obmeren.obd.obdcommands.commands.tripcommands.commands

import android.content.Context

import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand
import com.obmeren.obd.obdcommands.commands.control.obdservice01.SpeedCommand
import com.obmeren.obd.obdcommands.commands.tripcommands.TripInfo
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.utils.units.UnitSettings

import java.util.Locale

/**
 * get max value of speed during trip
 */
class MaxSpeedCommand : ObdMultiCommand {

    companion object {
        @JvmField
        var id: String = "MaxTripSpeed"
    }

    /**
     * Property initializers run before this body, so the 0f initializer of maxSpeed cannot
     * overwrite the value passed in. A resumed trip can therefore seed its earlier maximum, e.g.
     * 120.
     */
    @JvmOverloads constructor(maxSpeed: Float = 0f): super(CommandPids.MaxSpeedCommand_STAT.pid) {
        this.maxSpeed = maxSpeed

        TripInfo.getInstance().putCommand(id, this)
    }

    private val childSpeedCommand: SpeedCommand = SpeedCommand()

    private var maxSpeed: Float = 0f

    override fun createCommandList(): List<ObdCommand<*, *>> = listOf(childSpeedCommand)

    override fun getCommandName(context: Context): String {
        return context.resources.getString(R.string.max_trip_speed_command_name)
    }

    override fun getFormattedResult(context: Context?): String {
        return String.format(
            Locale.US,
            "%.2f%s",
            getNumericResult(),
            getResultUnit(context)
        )
    }

    override fun getId(): String = MaxSpeedCommand.id

    /**
     * The bounds from the base class are in the base speed unit and are converted the same way as
     * the result.
     */
    override fun getMaxValue(className: String): Float {
        return UnitSettings.getSpeedUnit().getValue(super.getMaxValue(className))
    }

    override fun getMinValue(className: String): Float {
        return UnitSettings.getSpeedUnit().getValue(super.getMinValue(className))
    }

    override fun getName(): String = "Max Trip Speed"

    /**
     * Converted for display, while getPerformCalculationsNumericResult returns the raw base-unit
     * maximum.
     */
    override fun getNumericResult(): Float = UnitSettings.getSpeedUnit().getValue(maxSpeed)

    override fun getPerformCalculationsNumericResult(): Float {
        return maxSpeed
    }

    override fun getResultUnit(context: Context?): String {
        return UnitSettings.getSpeedUnit().getSymbol(context)
    }

    override fun performCalculations() {
        // toInt drops the fraction, so a reading of 87.9 counts as 87.0.
        val speed = childSpeedCommand.getValidResult().toInt().toFloat()

        // The value only ever rises. An equal or lower reading leaves it unchanged, so a seeded
        // maximum stays until a faster reading exceeds it.
        if (speed > maxSpeed) {
            maxSpeed = speed
        }
    }
}
