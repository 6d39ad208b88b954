/*
 * Reads one temperature entry, chosen by a ChargeAirCoolerTemperature value, from a five-byte
 * response. It takes the flags from byte 0 and the reading from the byte named by the entry, and
 * subtracts 40 when the entry's flag is set. Each call to performCalculations adds one
 * SupportedBitGenericCommandResultModel to dataList and may replace validCommandResultModel. The
 * status overloads depend on that stored flag. Identity, equality and hashing all add the entry to
 * the superclass's own.
 */
package com.obmeren.obd.obdcommands.commands.temperature.obdservice01

import android.content.Context
import com.obmeren.obd.obdcommands.commands.base.TemperatureCommand
import com.obmeren.obd.obdcommands.enums.ChargeAirCoolerTemperature
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel
import java.util.Objects

class ChargeAirCoolerTemperatureCommand77(private val cacTemperature: ChargeAirCoolerTemperature) :
    TemperatureCommand(CommandPids.ChargeAirCoolerTemperature77.pid) {
    override fun getCommandName(context: Context): String {
        // commandName goes straight to Context.getString, so it must be a string resource id.
        return context.getString(cacTemperature.commandName)
    }

    override fun getName(): String {
        return cacTemperature.shortName
    }

    override fun getId(): String {
        // Ids differ between entries only as far as their shortName values differ.
        return "${super.getId()}_${cacTemperature.shortName}"
    }

    override fun getAmountOfResponseBytes(): Int {
        return 5
    }

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)
        // Only the four low bits of the first byte carry support flags
        val bits = arrayListOf<Boolean>()
        val tempByte = buffer[0]
        for (q in 0..3) {
            val r = 1 shl q
            val state = r and tempByte.toInt() == r
            bits.add(state)
        }
        // bitNumber must be between 0 and 3 because only four flags are collected; a larger value
        // makes get throw. byteNumber, in contrast, indexes the whole five-byte buffer.
        val value: Float = if (bits[cacTemperature.bitNumber]) {
            // Example: a raw 100 gives 60.0 and a raw 0 gives -40.0.
            buffer[cacTemperature.byteNumber].toFloat() - 40.0f
        } else {
            // With the flag unset the default is stored, paired with false below.
            defaultNumericResult
        }

        this.dataList.add(
            SupportedBitGenericCommandResultModel(
                ecuId,
                this.cmd,
                this.rawData,
                value,
                bits[cacTemperature.bitNumber])
        )

        val result = validCommandResultModel as GenericCommandResultModel<Float>?
        if (result == null || result.ecuId == ecuId || !result.isValidRawData) {
            // This runs when there is no model, the model came from this ECU, or its raw data is
            // invalid; the search is seeded with the current ecuId.
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }

    override fun getResultStatus(): Int {
        if (super.getResultStatus() == 1) {
            // The as? cast yields null for any other model type, and then the superclass status is
            // returned as is.
            val result = validCommandResultModel as? SupportedBitGenericCommandResultModel<*>
            if (result != null && !result.isSupported) {
                return 0
            }
        }
        return super.getResultStatus()
    }

    override fun getResultStatus(ecuId: String): Int {
        if (super.getResultStatus(ecuId) == 1) {
            // This checks the model for the given ECU rather than the shared
            // validCommandResultModel, so two ECUs can get different statuses.
            val result = getResultModel(ecuId) as? SupportedBitGenericCommandResultModel<*>
            if (result != null && !result.isSupported) {
                return 0
            }
        }
        return super.getResultStatus(ecuId)
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), cacTemperature)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        // javaClass is compared first, so this cast cannot fail.
        other as ChargeAirCoolerTemperatureCommand77
        return cacTemperature == other.cacTemperature
    }
}
