/*
 * Decodes one exhaust pressure value, picked by the ExhaustPressure value, from a five-byte reply.
 * performCalculations turns the reply into bit flags, reads the entry's two bytes, and scales them
 * only when its support bit is set. It then stores a supported-bit model and may refresh the
 * cached validCommandResultModel. The status overloads turn a base status of 1 into 0 for
 * unsupported entries, and id, name and equality all include the chosen entry.
 */
package com.obmeren.obd.obdcommands.commands.pressure.obdservice01

import android.content.Context

import com.obmeren.obd.obdcommands.commands.base.PressureCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.ExhaustPressure
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel

import java.util.Objects

class ExhaustPressureCommand73(
    private val exhaustPressure: ExhaustPressure
) : PressureCommand(CommandPids.ExhaustPressure73.pid) {

    override fun getAmountOfResponseBytes(): Int {
        return 5
    }

    override fun getCommandName(context: Context): String {
        return context.getString(exhaustPressure.commandName)
    }

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)
        // Flag index is byte index * 8 plus bit number, least significant bit first, so bitNumber
        // 10 tests bit 2 of buffer[1].
        val supports = mutableListOf<Boolean>().apply {
            buffer.forEach { byte ->
                for (bit in 0..7) {
                    add((byte and (1 shl bit)) != 0)
                }
            }
        }
        // Both bytes are read even when the support bit is clear, so their indices must fall
        // inside the reply either way.
        val res1 = buffer[exhaustPressure.firstByteNumber]
        val res2 = buffer[exhaustPressure.secondByteNumber]
        val value = when {
            supports[exhaustPressure.bitNumber] -> {
                // Big-endian value times 10: bytes 1 and 44 give 300 * 10 = 3000.
                val res = res1 * 256 + res2
                res * 10
            }

            else -> defaultNumericResult
        }
        dataList.add(
            SupportedBitGenericCommandResultModel(
                ecuId,
                cmd,
                rawData,
                value.toInt(),
                supports[exhaustPressure.bitNumber]
            )
        )
        // Refreshed unless a valid model from another ECU is already cached.
        validCommandResultModel.let { prevModel ->
            if (prevModel == null || prevModel.ecuId == ecuId || !prevModel.isValidRawData) {
                validCommandResultModel = findAnyValidCommandResultModel(ecuId)
            }
        }
    }

    override fun getResultStatus(): Int {
        val status = super.getResultStatus()
        return when {
            // A supported-bit model whose entry is unsupported turns status 1 into 0; anything
            // else keeps the base status.
            status == 1 -> validCommandResultModel.let {
                when (it) {
                    is SupportedBitGenericCommandResultModel<*> -> {
                        when {
                            !it.isSupported -> 0
                            else -> status
                        }
                    }

                    else -> status
                }
            }
            else -> status
        }
    }

    override fun getResultStatus(ecuId: String): Int {
        val status = super.getResultStatus(ecuId)
        return when {
            status == 1 -> getResultModel(ecuId).let {
                when (it) {
                    is SupportedBitGenericCommandResultModel -> {
                        when {
                            !it.isSupported -> 0
                            else -> status
                        }
                    }

                    else -> status
                }
            }
            else -> status
        }
    }

    /**
     * The short name suffix gives each entry of the same PID its own id.
     */
    override fun getId(): String {
        return "${super.getId()}_${exhaustPressure.shortName}"
    }

    override fun getName(): String {
        return exhaustPressure.shortName
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        other as ExhaustPressureCommand73
        if (exhaustPressure != other.exhaustPressure) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), exhaustPressure)
    }

}
