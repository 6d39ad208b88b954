/*
 * Decodes one exhaust gas temperature reading from a 9-byte response, where the low four bits of
 * byte 0 flag support and the ExhaustGasTemperatureBank entry picks the flag bit and two value
 * bytes. The command sent to the vehicle also comes from the entry, through buildObdCommand.
 * performCalculations decodes, appends a SupportedBitGenericCommandResultModel to dataList and may
 * re-pick validCommandResultModel. The getResultStatus overrides then report 0 in place of 1 for
 * models whose support flag is false, and the entry feeds getId, equals and hashCode.
 */
package com.obmeren.obd.obdcommands.commands.temperature.obdservice01

import android.content.Context
import com.obmeren.obd.obdcommands.commands.base.TemperatureCommand
import com.obmeren.obd.obdcommands.enums.ExhaustGasTemperatureBank
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel
import java.util.Objects

class ExhaustGasTemperatureBankCommand(private val egtBank: ExhaustGasTemperatureBank) :
    TemperatureCommand(egtBank.buildObdCommand()) {

    override fun getCommandName(context: Context): String {
        return context.getString(egtBank.commandName)
    }

    override fun getName(): String {
        return egtBank.shortName
    }

    override fun getAmountOfResponseBytes(): Int {
        // Passed to checkBufferSize first, so that byte 0 and both indices from the entry lie
        // inside the buffer.
        return 9
    }

    // A result whose support bit is cleared is reported as not supported (0)
    override fun getResultStatus(): Int {
        return if (super.getResultStatus() == 1) {
            val resultModel = this.validCommandResultModel
            if (resultModel is SupportedBitGenericCommandResultModel && !resultModel.isSupported) {
                0
            } else {
                super.getResultStatus()
            }
        } else {
            super.getResultStatus()
        }
    }

    /**
     * Applies the same support-flag rule, to the model stored for ecuId.
     */
    override fun getResultStatus(ecuId: String): Int {
        return if (super.getResultStatus(ecuId) == 1) {
            val resultModel = getResultModel(ecuId)
            if (resultModel is SupportedBitGenericCommandResultModel && !resultModel.isSupported) {
                0
            } else {
                super.getResultStatus(ecuId)
            }
        } else {
            super.getResultStatus(ecuId)
        }
    }

    override fun getId(): String {
        // The short-name suffix separates ids of commands built from different banks.
        return super.getId() + "_" + egtBank.shortName
    }

    override fun performCalculations() {
        checkBufferSize(getAmountOfResponseBytes())

        // The low four bits of the first byte flag which sensors are supported
        val bits: MutableList<Boolean> = ArrayList()
        // Only bits 0 to 3 are collected, so egtBank.bitNumber must be in 0..3, or the lookup
        // below throws.
        buffer[0].toInt().also {
            (0 until 4).forEach { bitPosition ->
                bits.add((it and (1 shl bitPosition)) != 0)
            }
        }

        val isSupported = bits[egtBank.bitNumber]
        // Both bytes are read before the support check, so their indices must be valid even for an
        // unsupported sensor.
        val firstByte = buffer[egtBank.firstByteNumber]
        val secondByte = buffer[egtBank.secondByteNumber]
        // The two bytes form a big-endian value, which is divided by 10 in Float and offset by 40.
        // For example, bytes 0x0F and 0x50 give 3920, then 392.0, then 352.0.
        val generatedValue: Float = if (isSupported) {
            (firstByte * 256.00F + secondByte) / 10 - 40.00F
        } else {
            defaultNumericResult
        }

        dataList.add(
            SupportedBitGenericCommandResultModel(
                ecuId,
                cmd,
                rawData,
                generatedValue,
                isSupported
            )
        )

        // Re-picks the valid model when it is missing, when it came from this ECU, or when its raw
        // data is invalid; otherwise a valid model from another ECU remains.
        val currentResultModel = validCommandResultModel as GenericCommandResultModel<Float>?
        if (currentResultModel == null || currentResultModel.ecuId == ecuId || !currentResultModel.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        val that = other as ExhaustGasTemperatureBankCommand
        // Equality needs the superclass state and the same bank, which matches the fields hashCode
        // uses.
        return egtBank == that.egtBank
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), egtBank)
    }
}
