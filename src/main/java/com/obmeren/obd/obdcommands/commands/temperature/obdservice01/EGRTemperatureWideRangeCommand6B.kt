/*
 * Decodes one wide-range EGR temperature entry from a five-byte response, using the same PID
 * constant as EGRTemperatureCommand6B. An EGRTemperatureWideRange6B value chooses which flag and
 * data byte are read. The data byte is multiplied by 4 and 40 is subtracted, but only when the
 * flag is set. performCalculations stores the value and the flag in a
 * SupportedBitGenericCommandResultModel and updates validCommandResultModel; both getResultStatus
 * overloads use the flag to turn status 1 into 0. equals and hashCode include the entry and the
 * concrete class.
 */
package com.obmeren.obd.obdcommands.commands.temperature.obdservice01

import android.content.Context
import com.obmeren.obd.obdcommands.commands.base.TemperatureCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.EGRTemperatureWideRange6B
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel
import java.util.Objects

class EGRTemperatureWideRangeCommand6B(private val egrTemperatureWideRange: EGRTemperatureWideRange6B) :
    TemperatureCommand(CommandPids.EGRTemperature016B.pid) {
    override fun getCommandName(context: Context): String {
        return egrTemperatureWideRange.getCommandName(context)
    }

    override fun getName(): String {
        return egrTemperatureWideRange.shortName
    }

    override fun getId(): String {
        // The shortName suffix is what separates ids of different entries built on the shared PID.
        return "${super.getId()}_${egrTemperatureWideRange.shortName}"
    }

    override fun getAmountOfResponseBytes(): Int {
        return 5
    }

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)
        // Bits of all response bytes, least significant bit first
        val bits = arrayListOf<Boolean>()
        // Flags are indexed byteIndex * 8 + bit over all five bytes, giving 40 entries; for
        // example, bitNumber 12 reads bit 4 of byte 1.
        for (i in buffer.indices) {
            val tempByte = buffer[i]
            for (q in 0..7) {
                val r = 1 shl q
                val state = r and tempByte.toInt() == r
                bits.add(state)
            }
        }
        val value: Float = if (bits[egrTemperatureWideRange.bitNumber]) {
            // The byte is scaled before the offset is applied: raw 100 gives 100 * 4 - 40 = 360.0,
            // and raw 0 gives -40.0.
            buffer[egrTemperatureWideRange.byteNumber] * 4 - 40.0f
        } else {
            // A clear flag stores the default, which is kept apart from decoded values by the
            // false stored with it.
            defaultNumericResult
        }

        this.dataList.add(
            SupportedBitGenericCommandResultModel(
                ecuId,
                this.cmd,
                this.rawData,
                value,
                bits[egrTemperatureWideRange.bitNumber])
        )

        // Replacement happens when there is no model, the model belongs to this ECU, or its raw
        // data is invalid.
        val result = validCommandResultModel as GenericCommandResultModel<Float>?
        if (result == null || result.ecuId == ecuId || !result.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }

    override fun getResultStatus(): Int {
        // Only status 1 is lowered, and only when the model's flag is false; a null or differently
        // typed model leaves the superclass status as it is.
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
            // The as? cast checks the model recorded for this ecuId, not the shared one.
            val result = getResultModel(ecuId) as? SupportedBitGenericCommandResultModel<*>
            if (result != null && !result.isSupported) {
                return 0
            }
        }
        return super.getResultStatus(ecuId)
    }

    override fun hashCode(): Int {
        // Hashing the entry keeps the hash consistent with equals, which also compares the entry.
        return Objects.hash(super.hashCode(), egrTemperatureWideRange)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        // The javaClass check above makes this cast always succeed.
        other as EGRTemperatureWideRangeCommand6B
        return egrTemperatureWideRange == other.egrTemperatureWideRange
    }
}
