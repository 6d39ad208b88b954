/*
 * Decodes one particulate filter pressure from a seven-byte response, selected by the
 * ParticulateFilterBank enum, which also builds the command that is sent. The first byte carries
 * the support flags, and two further bytes picked by the enum hold the value. That value is stored
 * in Pa and only rounded by getConvertedResult. Each performCalculations call appends a result
 * model carrying the support flag and may replace the shared valid model, which the
 * getResultStatus overrides then consult.
 */
package com.obmeren.obd.obdcommands.commands.pressure.obdservice01

import android.content.Context

import com.obmeren.obd.obdcommands.commands.base.PressureCommand
import com.obmeren.obd.obdcommands.enums.ParticulateFilterBank
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel

import java.util.Objects
import kotlin.math.roundToInt

class ParticulateFilterBankCommand(
    private val pfbPressure: ParticulateFilterBank
) : PressureCommand(pfbPressure.buildObdCommand()) {

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)

        // Support flags are the three lowest bits of the first byte
        val supportedParticulateFilterBank = (0 until 3).map { bit -> ((1 shl bit) and buffer[0]) != 0 }
        val firstByte = buffer[pfbPressure.firstByteNumber]
        val secondByte = buffer[pfbPressure.secondByteNumber]

        val value = if (supportedParticulateFilterBank[pfbPressure.bitNumber]) {
            // Kept in Pa, so the 0.01 kPa steps fit the Int result: 0x04, 0xD2 -> 1234 -> 12340.
            ((256 * firstByte + secondByte) * 10)
        } else {
            defaultNumericResult
        }.toInt()

        dataList.add(
            SupportedBitGenericCommandResultModel(
                ecuId,
                cmd,
                rawData,
                value,
                supportedParticulateFilterBank[pfbPressure.bitNumber]
            )
        )

        val model =
            validCommandResultModel as GenericCommandResultModel<Int>?
        if (model == null || model.ecuId == ecuId || !model.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }

    }

    override fun getName(): String = pfbPressure.shortName

    override fun getCommandName(context: Context): String =
        context.getString(pfbPressure.commandName)

    override fun getAmountOfResponseBytes(): Int = 7

    /**
     * The result is already in Pa, so it is only rounded, not converted from kPa.
     */
    override fun getConvertedResult(pa: Float): Int {
        // roundToInt rounds to the nearest Int with ties going up, so 12.5 gives 13.
        return (pa).roundToInt()
    }

    override fun getResultStatus(): Int {
        val result = super.getResultStatus()

        // A status of 1 turns into 0 when the model says this bank value is unsupported. Any other
        // status is returned as it is.
        if (result == 1) {
            if ((getValidCommandResultModel() as? SupportedBitGenericCommandResultModel<*>)?.isSupported == false) {
                return 0
            }
        }

        return result
    }

    override fun getResultStatus(ecuId: String): Int {
        val result = super.getResultStatus(ecuId)

        if (result == 1) {
            if ((getResultModel(ecuId) as? SupportedBitGenericCommandResultModel<Int>)?.isSupported == false) {
                return 0
            }
        }

        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        other as ParticulateFilterBankCommand
        return pfbPressure == other.pfbPressure
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), pfbPressure)
    }

    /**
     * The enum suffix gives each filter bank value its own id, in line with equals and hashCode.
     */
    override fun getId(): String {
        return super.getId() + "_" + pfbPressure.shortName
    }
}
