/*
 * Decodes one intake air temperature reading from a 7-byte response, with the
 * IntakeAirTemperature68 entry choosing a support bit and a value byte. Entries marked isConst are
 * decoded whether or not their bit is set. performCalculations stores a
 * SupportedBitGenericCommandResultModel in dataList and may re-pick validCommandResultModel. The
 * getResultStatus overrides report 0 in place of 1 when a model's support flag is false, and the
 * entry feeds getId, equals and hashCode.
 */
package com.obmeren.obd.obdcommands.commands.temperature.obdservice01

import android.content.Context
import com.obmeren.obd.obdcommands.commands.base.TemperatureCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.IntakeAirTemperature68
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel
import java.util.Objects

class IntakeAirTemperatureCommand68(private val bank: IntakeAirTemperature68) :
    TemperatureCommand(CommandPids.IntakeAirTemperature0168.pid) {

    override fun getCommandName(context: Context): String {
        return bank.getCommandName(context)
    }

    override fun getName(): String {
        return bank.shortName
    }

    override fun getAmountOfResponseBytes(): Int {
        // Checked by checkBufferSize first; 7 bytes allow bit indices 0 to 55.
        return 7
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
        // The short name keeps the ids of different banks on this pid apart.
        return super.getId() + "_" + bank.shortName
    }

    override fun performCalculations() {
        checkBufferSize(getAmountOfResponseBytes())

        // Expand every response byte into its bits, least significant first
        val bits = buffer.flatMap { byte ->
            (0 until 8).map { bitPosition ->
                (byte.toInt() and (1 shl bitPosition)) != 0
            }
        }

        // Constant banks are always read, regardless of their support bit
        val generatedValue: Float = if (!bank.isConst && !bits[bank.bitNumber]) {
            // This branch is taken only for a non-constant bank whose bit is clear.
            defaultNumericResult
        } else {
            // The value is the byte minus 40, so 65 gives 25. The stored flag below is the raw bit
            // rather than isConst, so the status overrides still report 0 for a constant bank
            // whose bit is clear.
            buffer[bank.byteNumber] - 40.00F
        }

        dataList.add(
            SupportedBitGenericCommandResultModel(
                ecuId,
                cmd,
                rawData,
                generatedValue,
                bits[bank.bitNumber]
            )
        )

        val currentResultModel = validCommandResultModel as GenericCommandResultModel<Float>?
        if (currentResultModel == null || currentResultModel.ecuId == ecuId || !currentResultModel.isValidRawData) {
            // Re-picks the valid model when there is none, when it came from this ECU, or when its
            // raw data is invalid.
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        val that = other as IntakeAirTemperatureCommand68
        // Equality requires the same exact class, equal superclass state and the same bank, which
        // are the fields hashCode hashes.
        return bank == that.bank
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), bank)
    }
}
