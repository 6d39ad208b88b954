/*
 * Decodes one entry of a boost pressure control reply, picked by the BoostPressureControl70 value
 * the instance is built with; the entry is either a numeric control reading or a two-bit status.
 * performCalculations turns the whole reply into bit flags and checks the entry's support bit. A
 * supported entry goes to performCalculationsControl or performCalculationsStatus; an unsupported
 * one gets defaultNumericResult with its supported flag false. Each decode adds one model to
 * dataList and may refresh validCommandResultModel, which the parameterless getResultStatus and
 * getFormattedResult read, so decoding must come first.
 */
package com.obmeren.obd.obdcommands.commands.pressure.obdservice01

import android.content.Context

import com.obmeren.obd.obdcommands.commands.base.PressureCommand
import com.obmeren.obd.obdcommands.enums.BoostPressureControl70
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandResultModel
import com.obmeren.obd.obdcommands.model.SupportedBitGenericCommandStatusResultModel

import java.util.Objects

class BoostPressureControlCommand70(
    private val boostPressureControl: BoostPressureControl70
) : PressureCommand(CommandPids.BoostPressureControl0170.pid) {
    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)
        // Bit i of buffer byte k goes to index k*8+i, least significant bit first, so bitNumber 3
        // tests bit 3 of buffer[0] and bitNumber 9 tests bit 1 of buffer[1].
        val supports = mutableListOf<Boolean>().apply {
            buffer.forEach { byte ->
                for (bit in 0..7) {
                    add((byte and (1 shl bit)) != 0)
                }
            }
        }
        val resultModel = when {
            supports[boostPressureControl.bitNumber] -> {
                when(boostPressureControl) {
                    is BoostPressureControl70.BoostPressureControl -> performCalculationsControl(boostPressureControl)
                    is BoostPressureControl70.BoostPressureStatus -> performCalculationsStatus(boostPressureControl)
                }
            }

            else -> {
                SupportedBitGenericCommandResultModel(
                    ecuId,
                    cmd,
                    rawData,
                    defaultNumericResult.toInt(),
                    false
                )
            }
        }
        dataList.add(resultModel)
        // The cached model is recomputed when there is none, when it came from this same ECU, or
        // when its raw data was not valid; a valid model from another ECU is kept.
        validCommandResultModel.let { prevModel ->
            if (prevModel == null || prevModel.ecuId == ecuId || !prevModel.isValidRawData) {
                validCommandResultModel = findAnyValidCommandResultModel(ecuId)
            }
        }
    }

    private fun performCalculationsControl(
        control: BoostPressureControl70.BoostPressureControl
    ): SupportedBitGenericCommandResultModel<Int> {
        val res1 = buffer[control.control.firstByteNumber]
        val res2 = buffer[control.control.secondByteNumber]
        // Two bytes form a big-endian value scaled by 0.03125: bytes 1 and 64 give 320 * 0.03125 =
        // 10, and toInt drops any fraction, so bytes 0 and 31 give 0.96875 and store 0.
        val value: Number = (res1 * 256f + res2) * 0.03125
        return SupportedBitGenericCommandResultModel(
            ecuId,
            cmd,
            rawData,
            value.toInt(),
            true
        )
    }

    private fun performCalculationsStatus(
        controlSystem: BoostPressureControl70.BoostPressureStatus
    ): SupportedBitGenericCommandResultModel<Int> {
        // Bits of the single status byte, least significant first
        val statusByte = buffer[controlSystem.status.byteNumber]
        val packedStatuses = mutableListOf<Boolean>()
        for (bit in 0..7) {
            packedStatuses.add((statusByte and (1 shl bit)) != 0)
        }
        // Each chosen bit becomes 0 or 1, and getStatusResultRes maps the pair to a string
        // resource or -1; the numeric value stays defaultNumericResult, and the fifth argument is
        // false when the result is -1.
        val hasFault = if (packedStatuses[controlSystem.status.firstBitNumber]) 1 else 0
        val fault = if (packedStatuses[controlSystem.status.secondBitNumber]) 1 else 0
        val statusResultRes = controlSystem.status.getStatusResultRes(hasFault, fault)
        return SupportedBitGenericCommandStatusResultModel(
            ecuId,
            cmd,
            rawData,
            defaultNumericResult.toInt(),
            statusResultRes != -1,
            statusResultRes
        )
    }

    override fun getAmountOfResponseBytes(): Int {
        // Ten reply bytes are expected, and performCalculations passes this count to
        // checkBufferSize before indexing the buffer.
        return 10
    }

    override fun getCommandName(context: Context): String {
        return boostPressureControl.getCommandName(context)
    }

    override fun getResultStatus(): Int {
        val status = super.getResultStatus()
        // A base status of 1 becomes 0 when the cached model is a
        // SupportedBitGenericCommandResultModel whose entry is unsupported; every other status
        // passes through unchanged.
        return when {
            status == 1 -> validCommandResultModel.let {
                when (it) {
                    is SupportedBitGenericCommandResultModel<*> -> {
                        when {
                            !it.isSupported -> 0
                            else -> status
                        }
                    }

                    else -> status
                }
            }
            else -> status
        }
    }

    override fun getResultStatus(ecuId: String): Int {
        val status = super.getResultStatus(ecuId)
        return when {
            // Same rule as the parameterless overload, applied to the model stored for the given
            // ECU.
            status == 1 -> getResultModel(ecuId).let {
                when (it) {
                    is SupportedBitGenericCommandResultModel -> {
                        when {
                            !it.isSupported -> 0
                            else -> status
                        }
                    }

                    else -> status
                }
            }
            else -> status
        }
    }

    override fun getFormattedResult(context: Context): String {
        return when (boostPressureControl) {
            is BoostPressureControl70.BoostPressureControl -> {
                super.getFormattedResult(context)!!
            }

            is BoostPressureControl70.BoostPressureStatus -> {
                // Status entries show the text of the cached model's description resource, or an
                // empty string.
                validCommandResultModel.let {
                    getFormattedResultStatus(
                        context,
                        it
                    )
                }
            }
        }
    }

    override fun getFormattedResult(context: Context, ecuId: String): String {
        return when (boostPressureControl) {
            is BoostPressureControl70.BoostPressureControl -> {
                super.getFormattedResult(context, ecuId)
            }

            is BoostPressureControl70.BoostPressureStatus -> {
                val commandResultModel = getResultModel(ecuId)
                return getFormattedResultStatus(context, commandResultModel)
            }
        }
    }

    private fun getFormattedResultStatus(
        context: Context,
        model: GenericCommandResultModel<Int>?
    ): String {
        // Only status models carry a description resource; any other model, null, or a resource of
        // -1 gives an empty string.
        return when (model) {
            is SupportedBitGenericCommandStatusResultModel -> {
                model.takeIf { it.statusDescriptionRes != -1 }
                    ?.let { context.getString(it.statusDescriptionRes) } ?: ""
            }

            else -> ""
        }
    }

    override fun getId(): String {
        // Adding the entry's short name keeps ids distinct between instances built for different
        // entries of the same PID.
        return "${super.getId()}_${boostPressureControl.shortName}"
    }

    override fun getName(): String {
        return boostPressureControl.shortName
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        other as BoostPressureControlCommand70
        // The entry is part of equality and hashCode, so instances for different entries never
        // compare equal.
        if (boostPressureControl != other.boostPressureControl) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), boostPressureControl)
    }

}
