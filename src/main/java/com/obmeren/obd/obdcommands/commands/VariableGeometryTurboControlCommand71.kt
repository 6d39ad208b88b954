/*
 * Decodes one item of a six-byte response, chosen by the vgtControl variant: either a position
 * byte scaled to a percentage, or a two-bit status mapped to a string resource.
 * performCalculations splits the bytes into a flat bit list and checks the variant's support bit.
 * It then hands off to performCalculationsControl or performCalculationsStatus, appends the result
 * to dataList and may re-select the valid result model. The getResultStatus overloads turn
 * unsupported results into 0, and getFormattedResult picks percentage text or the status string by
 * variant. Name, id, equals and hashCode include the variant, so several instances can share one
 * PID.
 */
package com.obmeren.obd.obdcommands.commands

import android.content.Context

import com.obmeren.obd.obdcommands.commands.base.PercentageObdCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.VariableGeometryTurboControl71
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandStatusResultModel

import java.util.Objects

class VariableGeometryTurboControlCommand71(
    private val vgtControl: VariableGeometryTurboControl71
) : PercentageObdCommand(CommandPids.VariableGeometryTurboControl71.pid) {

    override fun performCalculations() {
        // Six bytes are expected, matching getAmountOfResponseBytes; the bit and byte indexes
        // taken from the variant read from this buffer.
        checkBufferSize(getAmountOfResponseBytes())
        // Expand every response byte into its bits, least significant bit first
        val buff: MutableList<Boolean> = ArrayList(buffer.size * 8)
        // Bit k of byte j lands at index j*8+k, so a bitNumber of 10 reads bit 2 of the second
        // byte.
        for (b in buffer) {
            val s = b.toInt()
            for (i in 0..7) {
                buff.add(s and (1 shl i) != 0)
            }
        }

        // The variant's support bit decides the path: when it is clear, nothing is decoded and the
        // result carries defaultNumericResult with isSupported false.
        val result = if (buff[vgtControl.bitNumber]) {
            // This when has no else branch, so it must cover every subtype of
            // VariableGeometryTurboControl71; a new variant needs a branch here and in both
            // getFormattedResult overloads.
            when (vgtControl) {
                is VariableGeometryTurboControl71.TurboPosition -> performCalculationsControl(vgtControl)
                is VariableGeometryTurboControl71.TurboStatus -> performCalculationsStatus(vgtControl)
            }
        } else {
            SupportedBitGenericCommandResultModel(
                ecuId, cmd, rawData, defaultNumericResult, false
            )
        }

        // Each call appends a new entry to dataList.
        dataList.add(result)

        // The valid model is re-selected through findAnyValidCommandResultModel(ecuId) in three
        // cases: none exists yet, it came from the ECU just decoded, or its raw data is invalid.
        // Otherwise the model from another ECU is kept.
        val currentModel = validCommandResultModel as GenericCommandResultModel<Float>?
        if (currentModel == null
            || currentModel.ecuId == ecuId
            || !currentModel.isValidRawData
        ) {
            setValidCommandResultModel(findAnyValidCommandResultModel(ecuId))
        }
    }

    private fun performCalculationsControl(
        controlSystem: VariableGeometryTurboControl71.TurboPosition
    ): SupportedBitGenericCommandResultModel<Float> {
        // Linear scale of the selected byte: 0 gives 0%, 255 gives 100%, and 51 gives 51*100/255 =
        // 20%.
        val commandResult = buffer[controlSystem.position.byteNumber]
            .toFloat() * 100f / 255f
        return SupportedBitGenericCommandResultModel(
            ecuId, cmd, rawData, commandResult, true
        )
    }

    private fun performCalculationsStatus(
        controlSystem: VariableGeometryTurboControl71.TurboStatus
    ): SupportedBitGenericCommandResultModel<Float> {
        val buff: MutableList<Boolean> = ArrayList(buffer.size * 8)
        // Only the status byte is split into bits, least significant first, so firstBitNumber and
        // secondBitNumber are positions 0..7 within that byte.
        val b = buffer[controlSystem.status.byteNumber]
        for (i in 0..7) {
            buff.add(b and (1 shl i) != 0)
        }
        val firstBit = if (buff[controlSystem.status.firstBitNumber]) {
            1
        } else {
            0
        }
        val secondBit = if (buff[controlSystem.status.secondBitNumber]) {
            1
        } else {
            0
        }
        // The pair of bits, such as (1, 0), is mapped by getStatusResultRes to a resource id; -1
        // means the pair has no mapping and the result is marked unsupported, with
        // defaultNumericResult as its number.
        val status = controlSystem.status.getStatusResultRes(firstBit, secondBit)

        return SupportedBitGenericCommandStatusResultModel(
            ecuId, cmd, rawData, defaultNumericResult, status != -1, status
        )
    }

    override fun getCommandName(context: Context): String =
        vgtControl.getCommandName(context)

    /**
     * Six data bytes, checked at the start of performCalculations.
     */
    override fun getAmountOfResponseBytes(): Int = 6

    // A valid (1) result whose supported bit is not set is reported as 0
    override fun getResultStatus(): Int {
        return if (super.getResultStatus() == 1) {
            if (validCommandResultModel is SupportedBitGenericCommandResultModel<*> &&
                !(validCommandResultModel as SupportedBitGenericCommandResultModel<Float>).isSupported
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
     * Same rule as getResultStatus(), applied to the model stored for the given ECU.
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

    override fun getName(): String = vgtControl.shortName

    /**
     * The suffix keeps ids distinct between variants that share this PID: the base id, then "_",
     * then shortName.
     */
    override fun getId(): String = super.getId() + "_" + vgtControl.shortName

    /**
     * Position variants use the base class's percentage text; status variants show the status
     * string or an empty string.
     */
    override fun getFormattedResult(context: Context): String {
        return when (vgtControl) {
            is VariableGeometryTurboControl71.TurboPosition -> super.getFormattedResult(context)!!
            is VariableGeometryTurboControl71.TurboStatus -> getFormattedResultStatus(
                context,
                validCommandResultModel as GenericCommandResultModel<Float>?
            )
        }
    }

    override fun getFormattedResult(context: Context, ecuId: String): String {
        return when (vgtControl) {
            is VariableGeometryTurboControl71.TurboPosition -> super.getFormattedResult(context, ecuId)
            is VariableGeometryTurboControl71.TurboStatus -> getFormattedResultStatus(
                context,
                getResultModel(ecuId) as GenericCommandResultModel<Float>?
            )
        }
    }

    private fun getFormattedResultStatus(
        context: Context, model: GenericCommandResultModel<Float>?
    ): String {
        // An empty string is returned for a missing model, for a model without a status (such as
        // an unsupported-bit result) and for a status of -1.
        return if (model is SupportedBitGenericCommandStatusResultModel<*>
            && model.statusDescriptionRes != -1
        ) {
            context.getString(model.statusDescriptionRes)
        } else {
            ""
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        val command = other as VariableGeometryTurboControlCommand71
        // Comparing the variant keeps commands for different items of the same PID unequal;
        // hashCode includes it for consistency.
        return vgtControl == command.vgtControl
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), vgtControl)
    }
}
