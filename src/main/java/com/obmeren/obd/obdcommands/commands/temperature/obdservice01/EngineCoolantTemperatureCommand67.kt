/*
 * Decodes one temperature reading from a 3-byte response, using the EngineCoolantTemperature67
 * entry passed in to pick a support bit and a value byte. performCalculations checks the buffer
 * length, expands the bytes into bits, appends a SupportedBitGenericCommandResultModel to
 * dataList, and may then re-pick validCommandResultModel through findAnyValidCommandResultModel.
 * The two getResultStatus overrides read those stored models and turn a status of 1 into 0 when
 * the support bit is clear. The entry also goes into getId, equals and hashCode, so commands built
 * from different entries of the same pid stay distinct.
 */
package com.obmeren.obd.obdcommands.commands.temperature.obdservice01

import android.content.Context
import com.obmeren.obd.obdcommands.commands.base.TemperatureCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.EngineCoolantTemperature67
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel
import java.util.Objects

class EngineCoolantTemperatureCommand67(private val engineCoolantTemperature: EngineCoolantTemperature67) :
    TemperatureCommand(CommandPids.EngineCoolantTemperature0167.pid) {

    override fun getCommandName(context: Context): String {
        return engineCoolantTemperature.getCommandName(context)
    }

    override fun getName(): String {
        return engineCoolantTemperature.shortName
    }

    override fun getAmountOfResponseBytes(): Int {
        // Passed to checkBufferSize before decoding, and it bounds the byte and bit indices the
        // entry may use (bit indices 0 to 23).
        return 3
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
     * Applies the same support-bit rule as the no-argument form, but to the model stored for ecuId
     * instead of validCommandResultModel.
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
        // Suffixing the short name keeps ids apart for commands that share the pid but read
        // different entries.
        return super.getId() + "_" + engineCoolantTemperature.shortName
    }

    override fun performCalculations() {
        checkBufferSize(getAmountOfResponseBytes())

        // Expand every response byte into its bits, least significant first
        val bits = buffer.flatMap { byte ->
            (0 until 8).map { bitPosition ->
                (byte.toInt() and (1 shl bitPosition)) != 0
            }
        }

        // The bits list spans all bytes, so bit index n is bit n % 8 of byte n / 8; index 9, for
        // example, is bit 1 of buffer[1]. The value is the raw byte minus 40, so 90 gives 50.
        val generatedValue: Float = if (bits[engineCoolantTemperature.bitNumber]) {
            buffer[engineCoolantTemperature.byteNumber] - 40.00F
        } else {
            // An unsupported entry still adds a model, holding defaultNumericResult and a false
            // support flag.
            defaultNumericResult
        }

        dataList.add(
            SupportedBitGenericCommandResultModel(
                ecuId,
                cmd,
                rawData,
                generatedValue,
                bits[engineCoolantTemperature.bitNumber]
            )
        )

        // The valid model is chosen again when there is none, when it came from this same ECU, or
        // when its raw data is invalid; a valid model from another ECU is otherwise kept.
        val currentResultModel = validCommandResultModel as GenericCommandResultModel<Float>?
        if (currentResultModel == null || currentResultModel.ecuId == ecuId || !currentResultModel.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass instead of using is keeps subclasses unequal, so equals stays
        // symmetric.
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        val that = other as EngineCoolantTemperatureCommand67
        return engineCoolantTemperature == that.engineCoolantTemperature
    }

    override fun hashCode(): Int {
        // Hashes the same fields that equals compares, as the equals and hashCode contract needs.
        return Objects.hash(super.hashCode(), engineCoolantTemperature)
    }
}
