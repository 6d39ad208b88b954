/*
 * Decodes one entry of a three-byte response for the PID taken from CommandPids; the entry is
 * chosen by the enum value passed in, and its value is kept only when that entry's support flag is
 * set. performCalculations turns the response into a flat list of flags, reads the chosen flag and
 * data byte, adds a SupportedBitGenericCommandResultModel to dataList and then refreshes
 * validCommandResultModel. Both getResultStatus overloads later read the stored flag back to turn
 * status 1 into 0. getId, equals and hashCode include the enum value, so commands built for
 * different entries of the same PID stay distinct.
 */
package com.obmeren.obd.obdcommands.commands.pressure.obdservice01

import android.content.Context
import com.obmeren.obd.obdcommands.commands.base.PressureCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.TurbochargerCompressorInletPressureWideRange6F
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel
import java.util.Objects

class TurbochargerCompressorInletPressureWideRangeCommand6F(
    private val compressorInletPressureFWideRange: TurbochargerCompressorInletPressureWideRange6F
) : PressureCommand(CommandPids.TurbochargerCompressorInletPressureWideRange016F.pid) {
    override fun getCommandName(context: Context): String {
        return compressorInletPressureFWideRange.getCommandName(context)
    }

    override fun getName(): String {
        return compressorInletPressureFWideRange.shortName
    }

    override fun getId(): String {
        // Appending shortName gives each enum entry its own id, even though every instance passes
        // the same PID to the superclass.
        return "${super.getId()}_${compressorInletPressureFWideRange.shortName}"
    }

    override fun getAmountOfResponseBytes(): Int {
        return 3
    }

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)
        // Bits of all response bytes, least significant bit first
        val bits = arrayListOf<Boolean>()
        // A flag's index in the list is byteIndex * 8 + bit, so bitNumber 9 reads bit 1 of the
        // second byte. bitNumber must be below buffer.size * 8, or the get below throws.
        for (i in buffer.indices) {
            val tempByte = buffer[i]
            for (q in 0..7) {
                val r = 1 shl q
                val state = r and tempByte.toInt() == r
                bits.add(state)
            }
        }
        val value: Int = if (bits[compressorInletPressureFWideRange.bitNumber]) {
            // The data byte is scaled with no offset: a raw 100 gives 800.
            buffer[compressorInletPressureFWideRange.byteNumber] * 8
        } else {
            // With the flag clear the default result is stored, converted to Int. The model still
            // records false so that the status methods can report the entry as unsupported.
            defaultNumericResult.toInt()
        }

        this.dataList.add(
            SupportedBitGenericCommandResultModel(
                ecuId,
                this.cmd,
                this.rawData,
                value,
                bits[compressorInletPressureFWideRange.bitNumber])
        )

        // The stored model is replaced when it is missing, when it came from this same ECU, or
        // when its raw data is invalid; a valid model from another ECU is kept.
        val result = validCommandResultModel as GenericCommandResultModel<Int>?
        if (result == null || result.ecuId == ecuId || !result.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }

    override fun getResultStatus(): Int {
        // Only a status of 1 can be lowered. It becomes 0 when the model says the entry is
        // unsupported; every other status passes through unchanged.
        if (super.getResultStatus() == 1) {
            val result = validCommandResultModel as? SupportedBitGenericCommandResultModel<*>
            if (result != null && !result.isSupported) {
                return 0
            }
        }
        return super.getResultStatus()
    }

    override fun getResultStatus(ecuId: String): Int {
        if (super.getResultStatus(ecuId) == 1) {
            val result = getResultModel(ecuId) as? SupportedBitGenericCommandResultModel<*>
            if (result != null && !result.isSupported) {
                return 0
            }
        }
        return super.getResultStatus(ecuId)
    }

    override fun hashCode(): Int {
        // The enum entry takes part in both equality and the hash, so commands built from
        // different entries are never equal and their hashes stay consistent with that.
        return Objects.hash(super.hashCode(), compressorInletPressureFWideRange)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        other as TurbochargerCompressorInletPressureWideRangeCommand6F
        return compressorInletPressureFWideRange == other.compressorInletPressureFWideRange
    }
}
