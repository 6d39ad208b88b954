/*
 * Reads one wastegate value, chosen by wastegateControl, from a five-byte response. The variant's
 * support bit is checked and, if set, the variant's byte is scaled to a 0–100 percentage. Each
 * decoded response is appended to dataList as a model recording whether the bit was set, and the
 * valid model may then be re-selected. The result status overloads report unsupported values as 0,
 * and name, id, equals and hashCode include the variant so several instances can share one PID.
 */
package com.obmeren.obd.obdcommands.commands

import android.content.Context

import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.WastegateControl
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel

import java.util.Objects

class WastegateControlCommand72(private val wastegateControl: WastegateControl) :
    PercentageObdCommand(CommandPids.WastegateControl72.pid) {

    override fun performCalculations() {
        // Five bytes are required, matching getAmountOfResponseBytes; the variant's byte and bit
        // indexes read from this buffer.
        checkBufferSize(getAmountOfResponseBytes())
        // Expand every response byte into its bits, least significant bit first
        val buff: MutableList<Boolean> = ArrayList(buffer.size * 8)
        // Index j*8+k holds bit k of byte j, so a bitNumber of 8 is the lowest bit of the second
        // byte.
        for (s in buffer) {
            for (i in 0..7) {
                buff.add(s.toInt() and (1 shl i) != 0)
            }
        }

        // When the bit is set, the byte is scaled linearly, e.g. 255 gives 100% and 102 gives 40%;
        // when it is clear, defaultNumericResult is used.
        val commandResult =
            if (buff[wastegateControl.bitNumber]) {
                (buffer[wastegateControl.byteNumber].toFloat() * 100f / 255f)
            } else {
                defaultNumericResult
            }

        // The support bit is stored with the result so that getResultStatus can later report it as
        // 0.
        dataList.add(
            SupportedBitGenericCommandResultModel(
                ecuId, cmd, rawData, commandResult, buff[wastegateControl.bitNumber]
            )
        )
        // Re-selected through findAnyValidCommandResultModel(ecuId) when there is no valid model,
        // when it belongs to the ECU just decoded, or when its raw data is invalid.
        val currentModel = validCommandResultModel as GenericCommandResultModel<Float>?
        if (currentModel == null
            || currentModel.ecuId == ecuId
            || !currentModel.isValidRawData
        ) {
            setValidCommandResultModel(findAnyValidCommandResultModel(ecuId))
        }
    }

    override fun getAmountOfResponseBytes(): Int = 5

    override fun getCommandName(context: Context): String = context.getString(wastegateControl.commandName)

    override fun getName(): String = wastegateControl.shortName

    /**
     * The suffix separates the ids of wastegate variants that share this PID.
     */
    override fun getId(): String = super.getId() + "_" + wastegateControl.shortName

    // A valid (1) result whose supported bit is not set is reported as 0
    override fun getResultStatus(): Int {
        return if (super.getResultStatus() == 1) {
            if (validCommandResultModel is SupportedBitGenericCommandResultModel<*>
                && !(validCommandResultModel as SupportedBitGenericCommandResultModel<Float>).isSupported
            ) {
                0
            } else {
                super.getResultStatus()
            }
        } else {
            super.getResultStatus()
        }
    }

    /**
     * Applies the unsupported-bit rule to the model stored for one ECU.
     */
    override fun getResultStatus(ecuId: String): Int {
        return if (super.getResultStatus(ecuId) == 1) {
            if (getResultModel(ecuId) is SupportedBitGenericCommandResultModel<*>
                && !(getResultModel(ecuId) as SupportedBitGenericCommandResultModel<Float>).isSupported
            ) {
                0
            } else {
                super.getResultStatus(ecuId)
            }
        } else {
            super.getResultStatus(ecuId)
        }
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        val command: WastegateControlCommand72 = other as WastegateControlCommand72
        // Equality and hashCode both include the variant, which keeps commands for different
        // wastegate items distinct.
        return wastegateControl == command.wastegateControl
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), wastegateControl)
    }
}
