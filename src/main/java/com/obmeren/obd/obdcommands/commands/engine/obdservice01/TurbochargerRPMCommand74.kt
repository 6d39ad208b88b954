/*
 * Decodes one turbocharger RPM reading from a five-byte response to the PID in
 * CommandPids.TurbochargerRPM74. The TurbochargerRPM value picks which two bytes hold the reading
 * and which bit marks it as present. performCalculations adds one
 * SupportedBitGenericCommandResultModel per response to dataList and refreshes
 * validCommandResultModel, whose support flag the getResultStatus overrides read. The selector is
 * folded into getId, getName, equals and hashCode, so commands for different selectors on the same
 * PID stay distinct.
 */
package com.obmeren.obd.obdcommands.commands.engine.obdservice01

import android.content.Context

import com.obmeren.obd.obdcommands.commands.base.TimeObdCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.TurbochargerRPM
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel

import java.util.Objects

class TurbochargerRPMCommand74(private val turbochargerRPM: TurbochargerRPM) :
    TimeObdCommand(CommandPids.TurbochargerRPM74.pid) {

    /**
     * performCalculations passes this count to checkBufferSize before it indexes the buffer.
     */
    override fun getAmountOfResponseBytes(): Int = 5

    override fun getCommandName(context: Context): String {
        return context.getString(this.turbochargerRPM.commandName)
    }

    override fun getId(): String = "${super.getId()}_${turbochargerRPM.shortName}"

    override fun getName(): String = turbochargerRPM.shortName

    /**
     * A status of 1 becomes 0 when the chosen model has its support bit clear; any other status,
     * or a model of another type, passes through unchanged.
     */
    override fun getResultStatus(): Int {
        if (super.getResultStatus() == 1) {
            val result = validCommandResultModel
            if (result is SupportedBitGenericCommandResultModel && !result.isSupported) {
                return 0
            }
        }
        return super.getResultStatus()
    }

    override fun getResultStatus(ecuId: String): Int {
        if (super.getResultStatus(ecuId) == 1) {
            val result = getResultModel(ecuId)
            if (result is SupportedBitGenericCommandResultModel && !result.isSupported) {
                return 0
            }
        }
        return super.getResultStatus(ecuId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        val that = other as TurbochargerRPMCommand74
        return turbochargerRPM == that.turbochargerRPM
    }

    override fun hashCode(): Int = Objects.hash(super.hashCode(), turbochargerRPM)

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)

        // Expand the response bytes into bits, least significant bit first
        val bits = buffer.flatMap { byte ->
            (0 until 8).map { (byte.toInt() and (1 shl it)) != 0 }
        }

        val firstByte = buffer[turbochargerRPM.firstByteNumber]
        val secondByte = buffer[turbochargerRPM.secondByteNumber]
        // bitNumber indexes the flattened list, so bit n is bit n % 8 of buffer[n / 8]; for
        // example 9 reads bit 1 of the second byte.
        val hasValue = bits[turbochargerRPM.bitNumber]

        // With the bit set, firstByte 1 and secondByte 44 give (256 * 1 + 44) * 10 = 3000.
        val result = if (hasValue) {
            (256 * firstByte + secondByte) * 10
        } else {
            defaultNumericResult.toInt()
        }

        dataList.add(
            SupportedBitGenericCommandResultModel(
                ecuId,
                cmd,
                rawData,
                result,
                hasValue
            )
        )

        // The valid model is replaced only when there is none, when it came from the ECU just
        // parsed, or when its raw data is invalid; otherwise a valid model from another ECU is
        // kept.
        val validModel = validCommandResultModel as GenericCommandResultModel<*>?
        if (validModel == null || validModel.ecuId == ecuId || !validModel.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }
}
