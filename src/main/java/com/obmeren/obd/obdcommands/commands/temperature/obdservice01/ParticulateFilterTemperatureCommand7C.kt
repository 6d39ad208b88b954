/*
 * Decodes one particulate-filter temperature from a service 01 response whose first byte carries
 * per-sensor support flags. The ParticulateFilterTemperature value picks the flag bit and the two
 * data bytes to read. performCalculations checks the buffer length, reads the flag, and either
 * converts the bytes or falls back to defaultNumericResult. It then appends a per-ECU result model
 * and may re-pick the shared validCommandResultModel. The getResultStatus overrides lower a status
 * of 1 to 0 when the chosen model marks the sensor unsupported, and the id and equality overrides
 * make each enum value a separate command.
 */
package com.obmeren.obd.obdcommands.commands.temperature.obdservice01

import android.content.Context

import com.obmeren.obd.obdcommands.commands.base.TemperatureCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.ParticulateFilterTemperature
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel

import java.util.ArrayList
import java.util.Objects

/**
 * Exhaust gas temperature at the particulate filter.
 * Value calculation algorithm: ((A * 256) + B) / 10 - 40
 * Where:
 * A - the byte at the first byte number, multiplied by 256
 * B - the byte at the second byte number, added to the previous
 */
class ParticulateFilterTemperatureCommand7C(
    private val pfTemperature: ParticulateFilterTemperature
) : TemperatureCommand(CommandPids.ParticulateFilterTemperature_7C.pid) {

    override fun performCalculations() {
        // Runs before any indexed read, since buffer[0] and both data positions named by the enum
        // must fall within the nine required bytes.
        checkBufferSize(getAmountOfResponseBytes())
        // Only four flags are ever added, so the capacity is only a hint; a bitNumber outside 0 to
        // 3 makes the lookup below throw IndexOutOfBoundsException.
        val supportedPidsBinaryList: MutableList<Boolean> = ArrayList(buffer.size * 8)
        // The low four bits of the first byte flag which sensors are supported
        for (i in 0 until 4) {
            // Bit i becomes entry i: a first byte of 0x05 yields true, false, true, false.
            supportedPidsBinaryList.add(((1 shl i) and buffer[0]) != 0)
        }

        val isPidSupported = supportedPidsBinaryList[pfTemperature.bitNumber]
        val value: Float =
            when {
                // Example: bytes 0x12 and 0x34 give (18 * 256 + 52) / 10 - 40 = 4660 / 10 - 40 = 426.0.
                isPidSupported -> ((256f * buffer[pfTemperature.firstByteNumber]) + buffer[pfTemperature.secondByteNumber]) / 10f - 40f
                else -> defaultNumericResult
            }

        // One model is appended per call, so each answering ECU adds its own entry, carrying the
        // support flag that getResultStatus checks later.
        dataList.add(
            SupportedBitGenericCommandResultModel(
                ecuId,
                cmd,
                rawData,
                value,
                isPidSupported
            )
        )

        // The shared model is re-chosen when there is none, when it belongs to the ECU that just
        // answered, or when its raw data is invalid; findAnyValidCommandResultModel receives this
        // ecuId for that search.
        @Suppress("UNCHECKED_CAST")
        val validModel = validCommandResultModel as GenericCommandResultModel<Float>?
        if (validModel == null || validModel.ecuId == ecuId || !validModel.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }

    override fun getResultStatus(): Int {
        // A status of 1 becomes 0 when the shared model's flag bit was clear, so an unsupported
        // sensor is not reported as a good reading.
        if (super.getResultStatus() == 1) {
            val model = validCommandResultModel as? SupportedBitGenericCommandResultModel
            if (model != null && !model.isSupported) {
                return 0
            }
        }

        return super.getResultStatus()
    }

    override fun getResultStatus(ecuId: String): Int {
        // Same downgrade as above, applied to the model stored for the given ECU.
        if (super.getResultStatus(ecuId) == 1) {
            val model = getResultModel(ecuId) as? SupportedBitGenericCommandResultModel
            if (model != null && !model.isSupported) {
                return 0
            }
        }

        return super.getResultStatus(ecuId)
    }

    override fun getCommandName(context: Context): String {
        return context.getString(pfTemperature.commandName)
    }

    override fun getName(): String {
        return pfTemperature.shortName
    }

    override fun getId(): String {
        // Appending the sensor's short name keeps ids distinct for commands that share the PID but
        // read different sensors.
        return super.getId() + "_" + pfTemperature.shortName
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so two instances are unequal when their enum values
        // differ even if the base fields match.
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        val that = other as ParticulateFilterTemperatureCommand7C
        return pfTemperature == that.pfTemperature
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), pfTemperature)
    }

    override fun getAmountOfResponseBytes(): Int {
        return 9
    }
}
