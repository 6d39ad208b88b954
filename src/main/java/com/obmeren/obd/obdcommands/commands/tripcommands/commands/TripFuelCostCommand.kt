/*
 * Computes the fuel cost of a trip by multiplying the consumption gathered by a
 * TripFuelConsumptionCommand by a price per unit. The init block registers this command in
 * TripInfo. It then reuses a consumption command already registered there, or builds one from its
 * own parameters and registers it, so cost and consumption share one source. createCommandList
 * exposes that child. performCalculations reads the child's raw result and stores the cost, which
 * is shown with the currency string as its unit.
 */
package com.obmeren.obd.obdcommands.commands.tripcommands.commands

import android.content.Context

import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdMultiCommand
import com.obmeren.obd.obdcommands.commands.tripcommands.TripInfo
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.FuelType
import com.obmeren.obd.obdcommands.utils.units.UnitSettings

import java.util.Locale

/**
 * get trip fuel cost
 */
class TripFuelCostCommand(
    private val startTime: Long,
    private val fuelType: FuelType,
    private val capacity: Float,
    private val airFuelRatio: Float,
    private val fuelDensityGramsPerLiter: Float,
    startTripFuelConsumption: Float,
    startTripDistanceKm: Float,
    tripMaxSpeed: Float,
    private val correctionFactor: Float,
    private val currency: String,
    private val currentPriceValue: Float
) : ObdMultiCommand(CommandPids.TripFuelCostCommand_STAT.pid) {

    companion object {
        @JvmField
        var id: String = "TripFuelCost"
    }

    /**
     * Either the instance found in TripInfo or one created in init. Nothing replaces it
     * afterwards.
     */
    private val childTripFuelConsumptionCommand: TripFuelConsumptionCommand

    private var fullTripCost: Float = 0f

    init {
        TripInfo.getInstance().putCommand(id, this)

        // When the lookup yields anything other than a TripFuelConsumptionCommand, including no
        // entry, a new one is built. When an existing one is reused, its own settings apply, and
        // the getters below still return this object's constructor values.
        childTripFuelConsumptionCommand = TripInfo.getInstance().getCommand(TripFuelConsumptionCommand.id).let {
            if (it is TripFuelConsumptionCommand) {
                it

            } else {
                TripFuelConsumptionCommand(
                    startTime,
                    fuelType,
                    capacity,
                    airFuelRatio,
                    fuelDensityGramsPerLiter,
                    startTripFuelConsumption,
                    startTripDistanceKm,
                    tripMaxSpeed,
                    correctionFactor
                ).also { command ->
                    TripInfo.getInstance().putCommand(command.id, command)
                }
            }
        }
    }

    override fun createCommandList(): List<ObdCommand<*, *>> = listOf(childTripFuelConsumptionCommand)

    fun getAirFuelRatio(): Float {
        return airFuelRatio
    }

    fun getCapacity(): Float {
        return capacity
    }

    override fun getCommandName(context: Context): String {
        return context.resources.getString(R.string.trip_fuel_cost_command_name)
    }

    override fun getFormattedResult(context: Context?): String {
        return String.format(
            Locale.US,
            "%.2f%s",
            getNumericResult(),
            getResultUnit(context)
        )
    }

    fun getCorrectionFactor(): Float {
        return correctionFactor
    }

    fun getFuelDensityGramsPerLiter(): Float {
        return fuelDensityGramsPerLiter
    }

    fun getFuelType(): FuelType {
        return fuelType
    }

    override fun getId(): String {
        return TripFuelCostCommand.id
    }

    override fun getName(): String = "Trip Fuel Cost"

    /**
     * The raw cost is passed through the trip-fuel-consumption unit from UnitSettings before it is
     * returned.
     */
    override fun getNumericResult(): Float = UnitSettings.getTripFuelConsumptionUnit()
        .getValue(getPerformCalculationsNumericResult())

    override fun getPerformCalculationsNumericResult(): Float {
        return fullTripCost
    }

    /**
     * The currency given to the constructor is returned as is, and the context is ignored.
     */
    override fun getResultUnit(context: Context?): String {
        return currency
    }

    fun getStartTime(): Long {
        return startTime
    }

    override fun performCalculations() {
        // The child's raw, unconverted consumption is used. For example, 3.5 times a price of 1.8
        // gives 6.3. The cost is recomputed from scratch on each call rather than accumulated.
        fullTripCost = childTripFuelConsumptionCommand.getPerformCalculationsNumericResult() * currentPriceValue
    }

}
