/*
 * Decodes one compressor inlet pressure from a three-byte response, selected by the
 * TurbochargerCompressorInletPressure6F enum. Support flags are built from all the response bytes,
 * the enum's bitNumber picks one of them, and its byteNumber picks the single byte that holds the
 * value. performCalculations stores the result with its support flag and may refresh the shared
 * valid model. The getResultStatus overrides lower a status of 1 to 0 when that flag is clear.
 */
package com.obmeren.obd.obdcommands.commands.pressure.obdservice01

import android.content.Context

import com.obmeren.obd.obdcommands.commands.base.PressureCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.TurbochargerCompressorInletPressure6F
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel

import java.util.Objects

class TurbochargerCompressorInletPressureCommand6F(
    private val compressorInletPressure: TurbochargerCompressorInletPressure6F
) : PressureCommand(CommandPids.TurbochargerCompressorInletPressure016F.pid) {

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)

        // Support flags of every response byte, least significant bit first
        val supportedInletPressure = buffer
            .flatMap { byte -> (0 until 8).map { bit -> ((1 shl bit) and byte) != 0 } }

        val value = if (supportedInletPressure[compressorInletPressure.bitNumber]) {
            // The byte is stored unscaled, so 0x65 gives 101.
            buffer[compressorInletPressure.byteNumber]
        } else {
            defaultNumericResult
        }.toInt()

        dataList.add(
            SupportedBitGenericCommandResultModel(
                ecuId,
                cmd,
                rawData,
                value,
                supportedInletPressure[compressorInletPressure.bitNumber]
            )
        )

        val model =
            validCommandResultModel as GenericCommandResultModel<Int>?
        if (model == null || model.ecuId == ecuId || !model.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }

    }

    override fun getName(): String = compressorInletPressure.shortName

    override fun getCommandName(context: Context): String =
        compressorInletPressure.getCommandName(context)

    override fun getAmountOfResponseBytes(): Int = 3

    override fun getResultStatus(): Int {
        val result = super.getResultStatus()

        if (result == 1) {
            if ((getValidCommandResultModel() as? SupportedBitGenericCommandResultModel<*>)?.isSupported == false) {
                return 0
            }
        }

        return result
    }

    override fun getResultStatus(ecuId: String): Int {
        val result = super.getResultStatus(ecuId)

        // Same refinement for one ECU's stored model: unsupported turns 1 into 0, and every other
        // status passes through.
        if (result == 1) {
            if ((getResultModel(ecuId) as? SupportedBitGenericCommandResultModel<Int>)?.isSupported == false) {
                return 0
            }
        }

        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        // Besides the base state, the enum value must match, so commands on one PID for different
        // inlet pressures are not equal.
        other as TurbochargerCompressorInletPressureCommand6F
        return compressorInletPressure == other.compressorInletPressure
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), compressorInletPressure)
    }

    override fun getId(): String {
        return super.getId() + "_" + compressorInletPressure.shortName
    }
}
