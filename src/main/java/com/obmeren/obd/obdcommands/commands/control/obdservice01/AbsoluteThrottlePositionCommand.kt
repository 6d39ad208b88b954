/*
 * Turns a one-byte throttle reading into a percentage, and is set up by an
 * AbsoluteThrottlePosition value. That value supplies the request, the byte index read from the
 * reply, the name and the label. The id, equals and hashCode all include the position, so commands
 * built from different positions stay apart.
 */
package com.obmeren.obd.obdcommands.commands.control.obdservice01

import android.content.Context

import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand
import com.obmeren.obd.obdcommands.enums.AbsoluteThrottlePosition
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel

import java.util.Objects

class AbsoluteThrottlePositionCommand(private val absolutePosition: AbsoluteThrottlePosition) :
    PercentageObdCommand(absolutePosition.buildObdCommand()) {

    override fun getAmountOfResponseBytes(): Int {
        return 1
    }

    /**
     * The suffix keeps the ids of different positions apart, even when their requests share a base
     * id.
     */
    override fun getId(): String {
        return super.getId() + "_" + absolutePosition.shortName
    }

    override fun getName(): String {
        return absolutePosition.shortName
    }


    override fun getCommandName(context: Context): String {
        return absolutePosition.getCommandName(context)
    }

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)
        // Maps the raw byte range 0..255 onto 0..100 without truncating. For example, a byte of
        // 128 gives 128 * 100 / 255 ≈ 50.2.
        val result = buffer[absolutePosition.byteNumber] * 100.0f / 255.0f
        dataList.add(GenericCommandResultModel(ecuId, cmd, rawData, result))
        val cachedResultModel = validCommandResultModel
        if (cachedResultModel == null || cachedResultModel.ecuId == ecuId || !cachedResultModel.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }

        // Both the base state and the position must match. hashCode mixes the same two parts, so
        // equal commands hash alike.
        if (!super.equals(other)) return false

        val otherCommand = other as AbsoluteThrottlePositionCommand

        return absolutePosition == otherCommand.absolutePosition
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), absolutePosition)
    }

}
