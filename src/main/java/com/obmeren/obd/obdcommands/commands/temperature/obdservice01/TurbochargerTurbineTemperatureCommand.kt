/*
 * Decodes one turbocharger turbine temperature from a response whose first byte carries per-sensor
 * support flags. The TurbochargerTurbineTemperature value supplies the request through
 * buildObdCommand, as well as the flag bit and the two data bytes to combine. performCalculations
 * checks the length and computes (A * 256 + B) / 10 - 40, or uses defaultNumericResult when the
 * flag is clear. It then appends a per-ECU model and may re-pick validCommandResultModel, whose
 * support flag the status overrides use to report 0 instead of 1.
 */
package com.obmeren.obd.obdcommands.commands.temperature.obdservice01

import android.content.Context

import com.obmeren.obd.obdcommands.commands.base.TemperatureCommand
import com.obmeren.obd.obdcommands.enums.TurbochargerTurbineTemperature
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel

import java.util.ArrayList
import java.util.Objects

/**
 * Turbocharger turbine temperature.
 * Value calculation algorithm: (A*256+B) / 10 - 40
 * Where:
 * A - the byte at the first byte number, multiplied by 256
 * B - the byte at the second byte number, added to the previous one
 */
class TurbochargerTurbineTemperatureCommand(
    private val ttTemperature: TurbochargerTurbineTemperature
) : TemperatureCommand(ttTemperature.buildObdCommand()) {

    override fun performCalculations() {
        checkBufferSize(getAmountOfResponseBytes())
        // Only four entries exist, so a bitNumber outside 0 to 3 throws on lookup.
        val supportedPidsBinaryList: MutableList<Boolean> = ArrayList(buffer.size * 8)
        // The low four bits of the first byte flag which sensors are supported
        for (i in 0 until 4) {
            supportedPidsBinaryList.add(((1 shl i) and buffer[0]) != 0)
        }

        val isPidSupported = supportedPidsBinaryList[ttTemperature.bitNumber]
        val value: Float =
            when {
                // Example: bytes 0x01 and 0xF4 give (1 * 256 + 244) / 10 - 40 = 500 / 10 - 40 =
                // 10.0; the 256.0f factor keeps the division in floating point, so tenths survive.
                isPidSupported -> ((buffer[ttTemperature.firstByteNumber] * 256.0f) + buffer[ttTemperature.secondByteNumber]) / 10 - 40
                else -> defaultNumericResult
            }

        // One model is added per call, so each responding ECU keeps its own entry and support
        // flag.
        dataList.add(
            SupportedBitGenericCommandResultModel(
                ecuId,
                cmd,
                rawData,
                value,
                isPidSupported
            )
        )

        // The shared model is re-chosen when absent, when owned by the ECU just processed, or when
        // its raw data is invalid.
        @Suppress("UNCHECKED_CAST")
        val validModel = validCommandResultModel as GenericCommandResultModel<Float>?
        if (validModel == null || validModel.ecuId == ecuId || !validModel.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }

    override fun getResultStatus(): Int {
        // A status of 1 becomes 0 when the shared model's flag bit was clear.
        if (super.getResultStatus() == 1) {
            val model = validCommandResultModel as? SupportedBitGenericCommandResultModel
            if (model != null && !model.isSupported) {
                return 0
            }
        }

        return super.getResultStatus()
    }

    override fun getResultStatus(ecuId: String): Int {
        // Same downgrade, for the model stored under the given ECU.
        if (super.getResultStatus(ecuId) == 1) {
            val model = getResultModel(ecuId) as? SupportedBitGenericCommandResultModel
            if (model != null && !model.isSupported) {
                return 0
            }
        }

        return super.getResultStatus(ecuId)
    }

    override fun getAmountOfResponseBytes(): Int {
        // 2 * 3 + 1 = 7 bytes are required: the flag byte plus six data bytes.
        return Short.SIZE_BYTES * 3 + 1
    }

    override fun getCommandName(context: Context): String {
        return context.getString(ttTemperature.commandName)
    }

    override fun getName(): String {
        return ttTemperature.shortName
    }

    override fun getId(): String {
        // The short-name suffix separates ids of sensor variants sharing one base id.
        return super.getId() + "_" + ttTemperature.shortName
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so subclasses never compare equal to this class.
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        val that = other as TurbochargerTurbineTemperatureCommand
        return ttTemperature == that.ttTemperature
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), ttTemperature)
    }
}
