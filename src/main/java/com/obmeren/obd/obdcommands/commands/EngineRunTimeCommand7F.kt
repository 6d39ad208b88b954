/*
 * Decodes the engine run time response for the one counter chosen by the constructor argument and
 * formats it as hours, minutes and seconds. performCalculations requires 13 bytes and reads the
 * counter's support bit from the low three bits of the first byte. It then joins four selected
 * bytes into one big-endian number and appends an EngineRunTimeResultModel to dataList before
 * refreshing validCommandResultModel. The getFormattedResult overloads read the model back, either
 * the valid one or the one for a given ECU. getId, equals and hashCode key on the counter, and the
 * min/max bounds are turned from seconds into whole minutes.
 */
package com.obmeren.obd.obdcommands.commands

import android.content.Context
import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.commands.base.TimeObdCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.EngineRunTime
import com.obmeren.obd.obdcommands.enums.EngineRunTimeResultModel
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel
import java.util.Locale
import java.util.Objects
import java.util.concurrent.TimeUnit

class EngineRunTimeCommand7F(
    private val engineRunTime: EngineRunTime
) : TimeObdCommand(CommandPids.EngineRunTime7F.pid) {
    /**
     * Reports 0 instead of the base class's 1 when the valid model is a
     * SupportedBitGenericCommandResultModel marked unsupported.
     */
    override fun getResultStatus(): Int {
        if (super.getResultStatus() == 1) {
            val result = this.validCommandResultModel as? SupportedBitGenericCommandResultModel
            if (result != null && !result.isSupported) {
                return 0
            }
        }

        return super.getResultStatus()
    }

    /**
     * Per-ECU version of the same downgrade.
     */
    override fun getResultStatus(ecuId: String): Int {
        if (super.getResultStatus(ecuId) == 1) {
            val result = this.getResultModel(ecuId) as? SupportedBitGenericCommandResultModel
            if (result != null && !result.isSupported) {
                return 0
            }
        }

        return super.getResultStatus(ecuId)
    }

    override fun getAmountOfResponseBytes() = 13

    /**
     * A missing model, or one of another type, falls back to defaultNumericResult, which
     * formattedResult prints as zeros.
     */
    override fun getFormattedResult(context: Context): String {
        val result = (this.validCommandResultModel as? EngineRunTimeResultModel<*>)
        return formattedResult(context, result?.seconds ?: defaultNumericResult.toLong())
    }

    override fun getFormattedResult(context: Context, ecuId: String): String {
        val result = (this.getResultModel(ecuId) as? EngineRunTimeResultModel<*>)
        return formattedResult(context, result?.seconds ?: defaultNumericResult.toLong())
    }

    /**
     * The value is split into hours, remaining minutes and remaining seconds, so 3725 gives 1, 2
     * and 5; the sentinel defaultNumericResult is not split but printed as 0, 0, 0.
     */
    private fun formattedResult(context: Context, seconds: Long): String {
        return if (seconds != defaultNumericResult.toLong()) {
            String.format(
                Locale.US,
                context.getString(R.string.engine_runtime_time_format),
                seconds / (60 * 60),
                (seconds % (60 * 60)) / 60,
                seconds % 60
            )
        } else {
            String.format(
                Locale.US,
                context.getString(R.string.engine_runtime_time_format),
                0,
                0,
                0
            )
        }
    }

    override fun getId(): String {
        return super.getId() + "_" + engineRunTime.shortName
    }

    override fun getName(): String {
        return engineRunTime.shortName
    }

    /**
     * The conversion truncates: a base bound of 119 seconds becomes 1 minute.
     */
    override fun getMinValue(className: String): Float {
        return TimeUnit.SECONDS.toMinutes(super.getMinValue(className).toLong()).toFloat()
    }

    override fun getMaxValue(className: String): Float {
        return TimeUnit.SECONDS.toMinutes(super.getMaxValue(className).toLong()).toFloat()
    }

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)

        // Support bits of the first response byte, least significant bit first
        val commandBits: MutableList<Boolean> = java.util.ArrayList(buffer.size * Byte.SIZE_BITS)
        run {
            val intValue = buffer[0]
            // Only bits 0 to 2 are collected, so engineRunTime.bitNumber must be 0, 1 or 2, or the
            // lookup below throws IndexOutOfBoundsException.
            for (j in 0..2) {
                commandBits.add(intValue and (1 shl j) != 0)
            }
        }

        val engineRunTimeSupported = commandBits[engineRunTime.bitNumber]

        // The four positions come from the chosen entry, so each counter reads its own slice of
        // the 13-byte buffer.
        val firstValue = buffer[engineRunTime.firstByteNumber]
        val secondValue = buffer[engineRunTime.secondByteNumber]
        val thirdValue = buffer[engineRunTime.thirdByteNumber]
        val fourthValue = buffer[engineRunTime.fourthByteNumber]

        // Four bytes read as one big-endian number, each byte as two hex digits
        val hexString = Integer.toHexString(firstValue).padStart(2, '0') +
            Integer.toHexString(secondValue).padStart(2, '0') +
            Integer.toHexString(thirdValue).padStart(2, '0') +
            Integer.toHexString(fourthValue).padStart(2, '0')

        // Padding each byte to two digits keeps every byte in its place: bytes 00 00 0E 10 give
        // "00000e10", which parses to 3600, whereas an unpadded 0E would shrink to "e" and shift
        // the lower bytes.
        val value = hexString.toLong(16)

        // This holds whole minutes because toMinutes truncates, so 3600 and 3659 both give 60.
        val seconds = TimeUnit.SECONDS.toMinutes(value).toInt()

        // The model receives both the minute count and the undivided raw number.
        dataList.add(
            EngineRunTimeResultModel(ecuId, cmd, rawData, seconds, engineRunTimeSupported, value)
        )

        // The held model is re-picked when none is held, when it came from the ECU that just
        // answered, or when its raw data is invalid.
        val commandResultModel = this.validCommandResultModel as GenericCommandResultModel<*>?
        if (commandResultModel == null || commandResultModel.ecuId == this.ecuId || !commandResultModel.isValidRawData()) {
            this.validCommandResultModel = findAnyValidCommandResultModel(this.ecuId)
        }
    }

    override fun getCommandName(context: Context): String {
        return context.getString(engineRunTime.commandName)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        val that = other as EngineRunTimeCommand7F
        // Counters are compared by identity, matching the per-counter suffix that getId adds.
        return engineRunTime === that.engineRunTime
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), engineRunTime)
    }
}
