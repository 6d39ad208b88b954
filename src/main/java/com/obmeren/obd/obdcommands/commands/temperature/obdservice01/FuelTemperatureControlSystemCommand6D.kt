/*
 * Decodes one fuel temperature control system reading from an 11-byte response, with the
 * FuelTemperatureControlSystem entry choosing a support bit and a value byte. performCalculations
 * checks the length, expands every byte into bits, stores a SupportedBitGenericCommandResultModel
 * in dataList and may re-pick validCommandResultModel. The getResultStatus overrides report 0 in
 * place of 1 when the stored model's support flag is false. The entry is part of getId, equals and
 * hashCode, so several entries of one pid can exist side by side.
 */
package com.obmeren.obd.obdcommands.commands.temperature.obdservice01

import android.content.Context
import com.obmeren.obd.obdcommands.commands.base.TemperatureCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.FuelTemperatureControlSystem
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel
import java.util.Objects

class FuelTemperatureControlSystemCommand6D(private val controlSystem: FuelTemperatureControlSystem) :
    TemperatureCommand(CommandPids.FuelTemperatureControlSystem016D.pid) {

    override fun getCommandName(context: Context): String {
        return controlSystem.getCommandName(context)
    }

    override fun getName(): String {
        return controlSystem.shortName
    }

    override fun getAmountOfResponseBytes(): Int {
        // Checked by checkBufferSize before decoding; with 11 bytes, bit indices from the entry
        // can run from 0 to 87.
        return 11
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

    override fun getResultStatus(ecuId: String): Int {
        // Applies the same support-flag rule, to the model stored for ecuId.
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
        // Appending the short name gives each entry of the shared pid its own id.
        return super.getId() + "_" + controlSystem.shortName
    }

    override fun performCalculations() {
        checkBufferSize(getAmountOfResponseBytes())

        // Expand every response byte into its bits, least significant first
        val bits = buffer.flatMap { byte ->
            (0 until 8).map { bitPosition ->
                (byte.toInt() and (1 shl bitPosition)) != 0
            }
        }

        // Bit index n maps to bit n % 8 of buffer[n / 8]; for instance, index 3 is bit 3 of
        // buffer[0]. The value is the selected byte minus 40, so 100 gives 60.
        val generatedValue: Float = if (bits[controlSystem.bitNumber]) {
            buffer[controlSystem.byteNumber] - 40.00F
        } else {
            // The model is still added when the bit is clear, carrying defaultNumericResult and a
            // false flag.
            defaultNumericResult
        }

        dataList.add(
            SupportedBitGenericCommandResultModel(
                ecuId,
                cmd,
                rawData,
                generatedValue,
                bits[controlSystem.bitNumber]
            )
        )

        // The valid model is chosen again when it is absent, when it belongs to this ECU, or when
        // its raw data is invalid.
        val currentResultModel = validCommandResultModel as GenericCommandResultModel<Float>?
        if (currentResultModel == null || currentResultModel.ecuId == ecuId || !currentResultModel.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class check stops subclasses from comparing equal to this class.
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        val that = other as FuelTemperatureControlSystemCommand6D
        return controlSystem == that.controlSystem
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), controlSystem)
    }
}
