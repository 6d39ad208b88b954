/*
 * Decodes one of the pressure values carried in a nine-byte response, chosen by the injection
 * pressure control system enum passed in. performCalculations reads the support flags, decodes the
 * two bytes the enum selects into a scaled value, appends a result model tagged with the support
 * flag, and then refreshes the shared valid model. The getResultStatus overrides read that flag
 * back from the stored models. equals, hashCode and getId all include the enum, so commands for
 * different values on the same PID stay distinct.
 */
package com.obmeren.obd.obdcommands.commands.pressure.obdservice01

import android.content.Context

import com.obmeren.obd.obdcommands.commands.base.PressureCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.InjectionPressureControlSystem
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel

import java.util.Objects

class InjectionPressureControlSystemCommand6E(
    private val controlSystem: InjectionPressureControlSystem
) : PressureCommand(CommandPids.InjectionPressureControlSystem016E.pid) {

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)

        // Support flags of every response byte, least significant bit first
        val supportedInjectionPressureControlSystem = buffer
            .flatMap { byte -> (0 until 8).map { bit -> ((1 shl bit) and byte) != 0 } }
        val firstByte = buffer[controlSystem.firstByteNumber]
        val secondByte = buffer[controlSystem.secondByteNumber]

        // High byte times 256 plus low byte, then times ten: 0x01, 0x2C gives 300 and then 3000.
        // When the flag is clear the default is stored instead, and toInt applies to either
        // branch.
        val value = if (supportedInjectionPressureControlSystem[controlSystem.bitNumber]) {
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
                supportedInjectionPressureControlSystem[controlSystem.bitNumber]
            )
        )

        val model =
            validCommandResultModel as GenericCommandResultModel<Int>?
        if (model == null || model.ecuId == ecuId || !model.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }

    override fun getName(): String = controlSystem.shortName

    override fun getCommandName(context: Context): String = controlSystem.getCommandName(context)
    override fun getAmountOfResponseBytes(): Int =
        9

    override fun getResultStatus(): Int {
        val result = super.getResultStatus()

        // Only a status of 1 is refined. It becomes 0 when the stored model marks the value
        // unsupported, while a model of another type casts to null and leaves 1 unchanged.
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
        other as InjectionPressureControlSystemCommand6E
        return controlSystem == other.controlSystem
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), controlSystem)
    }

    override fun getId(): String {
        return super.getId() + "_" + controlSystem.shortName
    }
}
