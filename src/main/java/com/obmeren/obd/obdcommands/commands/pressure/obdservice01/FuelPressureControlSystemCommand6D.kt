/*
 * Decodes one fuel pressure control value, picked by the FuelPressureControlSystem value, from an
 * eleven-byte reply. Reply bits decide whether the entry is supported. When supported, its two
 * bytes are combined and scaled; otherwise defaultNumericResult is stored, in both cases with the
 * support flag. The status overloads report 0 for unsupported entries where the base would give 1,
 * and the entry is folded into id, name, equality and hash.
 */
package com.obmeren.obd.obdcommands.commands.pressure.obdservice01

import android.content.Context

import com.obmeren.obd.obdcommands.commands.base.PressureCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.FuelPressureControlSystem
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel

import java.util.Objects

class FuelPressureControlSystemCommand6D(
    private val controlSystem: FuelPressureControlSystem
) : PressureCommand(CommandPids.FuelPressureControlSystem016D.pid) {

    override fun getAmountOfResponseBytes(): Int {
        return 11
    }

    override fun getCommandName(context: Context): String {
        return controlSystem.getCommandName(context)
    }

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)
        // All eleven bytes are flattened to 88 flags, least significant bit first, so bitNumber 17
        // tests bit 1 of buffer[2].
        val supports = mutableListOf<Boolean>().apply {
            buffer.forEach { byte ->
                for (bit in 0..7) {
                    add((byte and (1 shl bit)) != 0)
                }
            }
        }
        // Both bytes are read before the support check, so their indices must be valid for any
        // reply.
        val res1 = buffer[controlSystem.firstByteNumber]
        val res2 = buffer[controlSystem.secondByteNumber]
        val value = when {
            // Bytes 0 and 100 give 100 * 10 = 1000; an unsupported entry keeps
            // defaultNumericResult.
            supports[controlSystem.bitNumber] -> (res1 * 256 + res2) * 10
            else -> defaultNumericResult
        }
        dataList.add(
            SupportedBitGenericCommandResultModel(
                ecuId,
                cmd,
                rawData,
                value.toInt(),
                supports[controlSystem.bitNumber]
            )
        )
        // A valid model from another ECU stays cached; otherwise the lookup runs again after this
        // ECU's model is added.
        validCommandResultModel.let { prevModel ->
            if (prevModel == null || prevModel.ecuId == ecuId || !prevModel.isValidRawData) {
                validCommandResultModel = findAnyValidCommandResultModel(ecuId)
            }
        }
    }

    override fun getResultStatus(): Int {
        val status = super.getResultStatus()
        return when {
            // Status 1 is reported as 0 only when the cached supported-bit model says the entry is
            // unsupported.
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
            // Same check as above, using the model stored for the requested ECU.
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

    override fun getId(): String {
        // Suffixing the short name separates the ids of entries that share this PID.
        return "${super.getId()}_${controlSystem.shortName}"
    }

    override fun getName(): String {
        return controlSystem.shortName
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        other as FuelPressureControlSystemCommand6D
        if (controlSystem != other.controlSystem) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), controlSystem)
    }

}
