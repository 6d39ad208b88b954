/*
 * Measures trip duration from the device clock, not from vehicle data. Running the command never
 * uses the streams and only calls performCalculations. Time elapsed since startTime is added to
 * previousTripTime, which carries time from an earlier part of the trip. The total is exposed as
 * fractional minutes or formatted as hours and minutes. On construction the command registers
 * itself in TripInfo.
 */
package com.obmeren.obd.obdcommands.commands.tripcommands.commands

import android.content.Context

import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.commands.tripcommands.TripInfo
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.v2.model.response.CmdResponse
import com.obmeren.obd.obdcommands.v2.model.response.result.EmptyResult

import java.io.InputStream
import java.io.OutputStream

/**
 * get trip time
 */

class TripTimeCommand : ObdCommand<EmptyResult, com.obmeren.obd.obdcommands.v2.model.response.error.Error> {

    companion object {
        @JvmField
        var id: String = "TripTime"
    }

    private var cmdResponse = CmdResponse<EmptyResult, com.obmeren.obd.obdcommands.v2.model.response.error.Error>()

    constructor(startTime: Long, previousTripTime: Long = 0) : super(CommandPids.TripTimeCommand_STAT.pid) {
        this.startTime = startTime
        this.previousTripTime = previousTripTime

        // Starting at startTime means the first calculation measures from the start of the trip.
        currentTripIterationTime = startTime

        TripInfo.getInstance().putCommand(id, this)
    }

    private val startTime: Long
    private val previousTripTime: Long
    private var currentTripTime: Long = 0L
    private var fullTripTime: Long = 0L
    private var currentTripIterationTime: Long

    private fun getFullTripTimePerMin(): Float {
        // Converts milliseconds to minutes. For example, 90000 ms gives 1.5.
        return (fullTripTime / 1000.0f) / 60f
    }

    override fun run(inputStream: InputStream, outputStream: OutputStream) {
        run(inputStream, outputStream, false)
    }

    /**
     * The streams and useCache are ignored, so nothing is sent to or read from the adapter.
     */
    override fun run(inputStream: InputStream?, out: OutputStream?, useCache: Boolean) =
        performCalculations()

    override fun getCommandName(context: Context): String {
        return context.resources.getString(R.string.trip_time_command_name)
    }

    override fun getFormattedResult(context: Context): String {
        // For example, 3725000 ms gives 3725 s, then minutes (62 % 60) = 2 and hours 1, printed as
        // hours then minutes using the unit strings.
        val seconds: Int = (fullTripTime / 1000).toInt()
        val minutes: Int = (seconds / 60) % 60
        val hours: Int = (seconds / 60) / 60

        // With zero hours the minutes are always shown, even as 0. With whole hours and zero
        // minutes, only the hours are shown.
        return StringBuilder()
            .append(if (hours > 0) String.format("%d%s ", hours, context.getString(R.string.unit_trip_time_h)) else "")
            .append(if (minutes > 0 || hours == 0) String.format("%d%s", minutes, context.getString(R.string.unit_trip_time_min)) else "")
            .toString()
    }

    override fun getId(): String {
        return TripTimeCommand.id
    }

    override fun getName(): String = "Trip Time"

    override fun getNumericResult(): Float = getPerformCalculationsNumericResult()

    override fun getPerformCalculationsNumericResult(): Float {
        return getFullTripTimePerMin()
    }

    override val responseV2: CmdResponse<EmptyResult, com.obmeren.obd.obdcommands.v2.model.response.error.Error>
        get() = cmdResponse

    override fun getResultUnit(context: Context): String {
        return context.getString(R.string.unit_trip_time_min)
    }

    fun getStartTime(): Long {
        return startTime
    }

    override fun performCalculations() {
        val actualTimestamp = System.currentTimeMillis()

        // Adding the difference leaves currentTripIterationTime equal to the current timestamp.
        currentTripIterationTime += actualTimestamp - currentTripIterationTime
        currentTripTime = currentTripIterationTime - startTime
        // previousTripTime is in milliseconds, the same unit as the elapsed time it is added to.
        fullTripTime = currentTripTime + previousTripTime
    }

}
