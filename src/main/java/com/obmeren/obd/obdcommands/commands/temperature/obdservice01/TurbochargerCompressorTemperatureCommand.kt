/*
 * Decodes one turbocharger compressor temperature from a response whose first byte carries
 * per-sensor support flags. The TurbochargerCompressorTemperature value supplies the request
 * through buildObdCommand, as well as the flag bit and the single data byte to read.
 * performCalculations checks the length and converts the byte with A - 40, falling back to
 * defaultNumericResult when the flag is clear. It then appends a per-ECU model and may re-pick
 * validCommandResultModel, which the status overrides then inspect.
 */
package com.obmeren.obd.obdcommands.commands.temperature.obdservice01

import android.content.Context

import com.obmeren.obd.obdcommands.commands.base.TemperatureCommand
import com.obmeren.obd.obdcommands.enums.TurbochargerCompressorTemperature
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel

import java.util.ArrayList
import java.util.Objects

/**
 * Turbocharger compressor temperature.
 * Value calculation algorithm: A - 40
 * Where:
 * A - the byte at the byte number of the selected sensor
 */
class TurbochargerCompressorTemperatureCommand(
    private val tcTemperature: TurbochargerCompressorTemperature
) : TemperatureCommand(tcTemperature.buildObdCommand()) {

    override fun performCalculations() {
        checkBufferSize(getAmountOfResponseBytes())
        // Only four entries are built, so a bitNumber outside 0 to 3 throws on lookup.
        val supportedPidsBinaryList: MutableList<Boolean> = ArrayList(buffer.size * 8)
        // The low four bits of the first byte flag which sensors are supported
        for (i in 0 until 4) {
            supportedPidsBinaryList.add(((1 shl i) and buffer[0]) != 0)
        }

        val value: Float =
            when {
                // Example: a data byte of 90 gives 90 - 40 = 50.0; the Float literal makes the
                // result a Float.
                supportedPidsBinaryList[tcTemperature.bitNumber] -> buffer[tcTemperature.byteNumber] - 40f
                else -> defaultNumericResult
            }

        // The flag is read again here, so the model's support flag always matches the branch taken
        // above.
        dataList.add(
            SupportedBitGenericCommandResultModel(
                ecuId,
                cmd,
                rawData,
                value,
                supportedPidsBinaryList[tcTemperature.bitNumber]
            )
        )

        // The shared model is re-chosen when it is missing, comes from the ECU just processed, or
        // has invalid raw data.
        @Suppress("UNCHECKED_CAST")
        val validModel = validCommandResultModel as GenericCommandResultModel<Float>?
        if (validModel == null || validModel.ecuId == ecuId || !validModel.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }

    override fun getResultStatus(): Int {
        // A status of 1 becomes 0 when the shared model marks the sensor unsupported.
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
        // Short.SIZE_BYTES is 2, so this requires 2 * 3 + 1 = 7 bytes: the flag byte plus six
        // more.
        return Short.SIZE_BYTES * 3 + 1
    }

    override fun getCommandName(context: Context): String {
        return context.getString(tcTemperature.commandName)
    }

    override fun getName(): String {
        return tcTemperature.shortName
    }

    override fun getId(): String {
        // The short-name suffix keeps ids distinct for each sensor variant.
        return super.getId() + "_" + tcTemperature.shortName
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match; instances are equal only when the base fields and the
        // enum value both match.
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        val that = other as TurbochargerCompressorTemperatureCommand
        return tcTemperature == that.tcTemperature
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), tcTemperature)
    }
}
