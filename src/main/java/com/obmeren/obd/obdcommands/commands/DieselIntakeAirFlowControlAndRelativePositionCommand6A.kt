/*
 * Decodes one entry of the diesel intake air flow response into a percentage, with the entry
 * chosen by the constructor argument. performCalculations needs a five-byte buffer. It tests that
 * entry's support bit, scales the entry's data byte to 0–100, and appends a
 * SupportedBitGenericCommandResultModel to dataList before refreshing validCommandResultModel. The
 * getResultStatus overloads read these models back. getId, getName, equals and hashCode all key on
 * the entry, so instances sharing one PID stay distinct.
 */
package com.obmeren.obd.obdcommands.commands

import android.content.Context
import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.CommandedDieselIntakeAirFlow
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel
import java.util.Objects

class DieselIntakeAirFlowControlAndRelativePositionCommand6A(
    private val dieselAIF: CommandedDieselIntakeAirFlow
) : PercentageObdCommand(CommandPids.DieselIntakeAirFlowControlAndRelativePosition016A.pid) {
    /**
     * A base status of 1 becomes 0 only when the valid model is a
     * SupportedBitGenericCommandResultModel with isSupported false; a null model or one of another
     * type keeps the base status.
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
     * The same downgrade, applied to the model stored for the given ECU.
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
        return super.getId() + "_" + dieselAIF.shortName
    }

    override fun getName(): String {
        return dieselAIF.shortName
    }

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)

        // Every response byte split into its bits, least significant bit first
        val commandBits: MutableList<Boolean> =
            ArrayList(buffer.size * Byte.SIZE_BITS)
        // The index in commandBits is byteIndex * 8 + j, so bitNumber 9 means bit 1 of buffer[1].
        for (intValue in buffer) {
            for (j in 0 until Byte.SIZE_BITS) {
                commandBits.add(intValue and (1 shl j) != 0)
            }
        }

        var value = defaultNumericResult
        // With the bit clear the value stays defaultNumericResult; with it set, a data byte of 128
        // gives 128 * 100 / 255 ≈ 50.2 and 255 gives exactly 100.
        if (commandBits[dieselAIF.bitNumber]) {
            value = buffer[dieselAIF.byteNumber].toFloat() * 100f / 255f
        }

        dataList.add(
            SupportedBitGenericCommandResultModel(ecuId, cmd, rawData, value, commandBits[dieselAIF.bitNumber])
        )

        // The held model is re-picked when none is held, when it came from the ECU that just
        // answered, or when its raw data is invalid; otherwise a model from another ECU is kept.
        val commandResultModel = this.validCommandResultModel as GenericCommandResultModel<*>?
        if (commandResultModel == null || commandResultModel.ecuId == this.ecuId || !commandResultModel.isValidRawData()) {
            this.validCommandResultModel = findAnyValidCommandResultModel(this.ecuId)
        }
    }

    override fun getCommandName(context: Context): String {
        return dieselAIF.getCommandName(context)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        val that = other as DieselIntakeAirFlowControlAndRelativePositionCommand6A
        return dieselAIF === that.dieselAIF
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), dieselAIF)
    }
}
