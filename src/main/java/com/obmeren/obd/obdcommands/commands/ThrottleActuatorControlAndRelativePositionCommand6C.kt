/*
 * Decodes one entry of the throttle actuator control response into a percentage, with the entry
 * chosen by the constructor argument. performCalculations needs a five-byte buffer. It checks that
 * entry's support bit, scales the entry's data byte to 0–100, and appends a
 * SupportedBitGenericCommandResultModel to dataList before refreshing validCommandResultModel. The
 * getResultStatus overloads read these models back. getId, getName, equals and hashCode use the
 * entry, so instances that share one PID do not collide.
 */
package com.obmeren.obd.obdcommands.commands

import android.content.Context
import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.ThrottleActuatorControlAndRelativePosition
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel
import java.util.Objects

class ThrottleActuatorControlAndRelativePositionCommand6C(
    private val throttle: ThrottleActuatorControlAndRelativePosition
) : PercentageObdCommand(CommandPids.ThrottleActuatorControlAndRelativePosition016C.pid) {
    /**
     * A base status of 1 is turned into 0 only when the valid model is a
     * SupportedBitGenericCommandResultModel whose isSupported is false; any other case returns the
     * base status.
     */
    override fun getResultStatus(): Int {
        if (super.getResultStatus() == 1) {
            val result = this.validCommandResultModel as? SupportedBitGenericCommandResultModel
            if (result != null && !result.isSupported) {
                return 0
            }
        }

        return super.getResultStatus()
    }

    /**
     * The same rule, checked against the model stored for the given ECU.
     */
    override fun getResultStatus(ecuId: String): Int {
        if (super.getResultStatus(ecuId) == 1) {
            val result = this.getResultModel(ecuId) as? SupportedBitGenericCommandResultModel
            if (result != null && !result.isSupported) {
                return 0
            }
        }

        return super.getResultStatus(ecuId)
    }

    override fun getAmountOfResponseBytes() = 5

    override fun getId(): String {
        return super.getId() + "_" + throttle.shortName
    }

    override fun getName(): String {
        return throttle.shortName
    }

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)

        // Every response byte split into its bits, least significant bit first
        val commandBits: MutableList<Boolean> =
            ArrayList(buffer.size * Byte.SIZE_BITS)
        // Bit j of buffer[i] lands at index i * 8 + j, so bitNumber 0 is the lowest bit of
        // buffer[0].
        for (intValue in buffer) {
            for (j in 0 until Byte.SIZE_BITS) {
                commandBits.add(intValue and (1 shl j) != 0)
            }
        }

        var value = defaultNumericResult
        // A clear bit leaves defaultNumericResult; a set bit scales the data byte, so 64 gives 64
        // * 100 / 255 ≈ 25.1.
        if (commandBits[throttle.bitNumber]) {
            value = buffer[throttle.byteNumber].toFloat() * 100f / 255f
        }

        dataList.add(
            SupportedBitGenericCommandResultModel(ecuId, cmd, rawData, value, commandBits[throttle.bitNumber])
        )

        // The held model is replaced when none is held, when its ecuId equals the ECU just
        // decoded, or when its raw data is invalid.
        val commandResultModel = this.validCommandResultModel as GenericCommandResultModel<*>?
        if (commandResultModel == null || commandResultModel.ecuId == this.ecuId || !commandResultModel.isValidRawData()) {
            this.validCommandResultModel = findAnyValidCommandResultModel(this.ecuId)
        }
    }

    override fun getCommandName(context: Context): String {
        return throttle.getCommandName(context)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        val that = other as ThrottleActuatorControlAndRelativePositionCommand6C
        // The entry is compared by identity, in line with the entry suffix that getId appends.
        return throttle === that.throttle
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), throttle)
    }
}
