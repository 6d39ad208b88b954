/*
 * Reads the five-byte engine percent torque data response and reports the one byte chosen by the
 * EnginePercentTorque point, offset by 125, for each ECU. The point is part of each command's
 * identity: name, id, equality and hash all include it. As a result, commands for different points
 * stay distinct in sets and maps.
 */
package com.obmeren.obd.obdcommands.commands.engine.obdservice01

import android.content.Context
import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.EnginePercentTorque
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import java.util.Objects

class EnginePercentTorqueDataCommand(private val point: EnginePercentTorque) :
    PercentageObdCommand(CommandPids.EnginePercentTorqueData0164.pid) {

    override fun getAmountOfResponseBytes(): Int {
        return 5
    }

    override fun getCommandName(context: Context): String {
        return point.getCommandName(context)
    }

    override fun getName(): String {
        return point.shortName
    }

    override fun getId(): String {
        return super.getId() + "_" + point.shortName
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        // Base equality must hold as well; the point is compared only after the class and base
        // checks pass.
        if (!super.equals(other)) return false
        val that = other as EnginePercentTorqueDataCommand
        return point == that.point
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), point)
    }

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)
        // point.byteNumber must lie within 0..4, the five bytes checked above. A raw 140 at that
        // index gives 15.
        val result = buffer[point.byteNumber] - 125f
        dataList.add(GenericCommandResultModel(ecuId, cmd, rawData, result))
        // Keep a valid model from another ECU; otherwise pick one again
        (validCommandResultModel as GenericCommandResultModel<Float>?)?.let {
            if (it.ecuId != ecuId && it.isValidRawData) return
        }
        validCommandResultModel = findAnyValidCommandResultModel(ecuId)
    }
}
