/*
 * Decodes a secondary oxygen sensor fuel trim percentage. The bank enum supplies the command
 * string, which of the two reply bytes to read and the display names. The bank is also part of
 * getId, equals and hashCode, so commands for different banks count as distinct.
 */
package com.obmeren.obd.obdcommands.commands.oxygen.obdservice01

import android.content.Context
import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand
import com.obmeren.obd.obdcommands.enums.SecondaryOxygenSensorFuelTrim
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import java.util.Objects

class SecondaryOxygenSensorFuelTrimCommand  constructor(private val bank: SecondaryOxygenSensorFuelTrim) : PercentageObdCommand(bank.buildObdCommand()) {
    override fun getAmountOfResponseBytes(): Int {
        return 2
    }

    override fun performCalculations() {
        checkBufferSize(getAmountOfResponseBytes())
        // Centres the byte on 128 and scales it to percent: 0xC0 gives 64*100/128 = 50.0, 0x80
        // gives 0 and 0x00 gives -100. Only the byte at bank.byteNumber is used, but
        // checkBufferSize still requires two bytes.
        val value = (buffer!![bank.byteNumber] -128) * 100 / 128f
        dataList.add(GenericCommandResultModel(ecuId, cmd, rawData, value))
        val lastSelectedResult = validCommandResultModel as GenericCommandResultModel<Float>?
        if (lastSelectedResult == null || lastSelectedResult.ecuId == this.ecuId  || !lastSelectedResult.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }

    override fun getCommandName(context: Context): String {
        return bank.getCommandName(context)
    }

    override fun getId(): String {
        return super.getId() + "_" + bank.shortName
    }

    override fun getName(): String {
        return bank.shortName
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        val that: SecondaryOxygenSensorFuelTrimCommand = other as SecondaryOxygenSensorFuelTrimCommand
        return bank === that.bank
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), bank)
    }
}
