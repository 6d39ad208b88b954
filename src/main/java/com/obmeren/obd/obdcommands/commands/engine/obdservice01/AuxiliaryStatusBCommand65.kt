/*
 * Decodes the second auxiliary input/output status byte. List entries 8..11 become four labelled
 * on/off states, and entries 12..15 are read together as a four-bit gear value.
 * performCalculations follows the same path as the status A command: the base class handles the
 * response, then the code takes this ECU's bit list or the default and builds a map keyed by
 * description resources. It then replaces the plain model in dataList with an
 * AuxiliaryStatusResultModel, which the formatting methods require before they render anything.
 */
package com.obmeren.obd.obdcommands.commands.engine.obdservice01

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.StringRes
import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.commands.base.BaseBitEncodedCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.model.AuxiliaryStatusResultModel
import com.obmeren.obd.obdcommands.model.AuxiliaryStatusResultModel.AuxiliaryStatusRes
import com.obmeren.obd.obdcommands.model.GenericCommandResultModel

class AuxiliaryStatusBCommand65 :
    BaseBitEncodedCommand(CommandPids.AuxiliaryInputStatusB0165.pid) {

    override fun getAmountOfResponseBytes(): Int {
        return 2
    }

    override fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_0165_auxiliary_inputs_output_status_b)
    }

    override fun getFormattedResult(context: Context): String {
        return formattedResult(
            context,
            validCommandResultModel as GenericCommandResultModel<List<Boolean>>?
        )
    }

    override fun getFormattedResult(context: Context, ecuId: String): String? {
        return formattedResult(
            context,
            getResultModel(ecuId) as GenericCommandResultModel<List<Boolean>>?
        )
    }

    override fun getName(): String {
        return "AuxiliaryStatusBCommand65"
    }

    @SuppressLint("ResourceType")
    override fun performCalculations() {
        super.performCalculations()

        var resultModel = getResultModel(ecuId) as GenericCommandResultModel<List<Boolean>>?
        val bitEncodedRepresentation =
            if (resultModel != null && resultModel.result != null && resultModel.result.isNotEmpty()) {
                resultModel.result
            } else {
                // This fallback must hold at least 16 entries, since indices up to 15 are read
                // below.
                defaultBitEncodedRepresentation!!
            }

        val statuses = mutableMapOf<Int, AuxiliaryStatusRes>()
        // Collects entries 12..15 as a string of '1' and '0' characters, with entry 12 leftmost.
        var sixthByte = ""

        // Second byte: bits 0..3 are single flags, bits 4..7 together encode the gear
        repeat(8) { index ->
            val byteIndex = index + 8

            // index chooses the description and the on/off text pair, while byteIndex (index plus
            // 8) is used only to read the bit list.
            if (index <= 3) {
                statuses[getStatusDescription(index)] =
                    getStatusState(index, bitEncodedRepresentation[byteIndex])
            } else {
                // Example: entries 12..15 of true, false, true, false build "1010", which
                // getStatusState(String) turns into gear 10.
                if (bitEncodedRepresentation[byteIndex]) sixthByte += "1"
                else sixthByte += "0"
            }
        }

        // Key 4 is the combined gear description, added once after all four bits have been
        // collected.
        statuses[getStatusDescription(4)] = getStatusState(sixthByte)

        if (resultModel == null) {
            resultModel = GenericCommandResultModel(ecuId, cmd, rawData, bitEncodedRepresentation)
        }
        val statusResultModel =
            AuxiliaryStatusResultModel(resultModel, statuses as HashMap<Int, AuxiliaryStatusRes>, defaultResult)

        // Swapping in the wrapper is required: formattedResult returns defaultResult for any model
        // that is not an AuxiliaryStatusResultModel.
        dataList.remove(resultModel)
        dataList.add(statusResultModel)

        // Keep a valid model from another ECU; otherwise pick one again
        (validCommandResultModel as GenericCommandResultModel<List<Boolean>>?)?.let {
            if (it.ecuId != ecuId && it.isValidRawData) return
        }
        // A model from the same ECU, or one without valid raw data, is always re-picked, so a
        // valid result from another ECU stays selected.
        validCommandResultModel = findAnyValidCommandResultModel(ecuId)
    }

    @StringRes
    private fun getStatusDescription(index: Int): Int {
        return when (index) {
            0 -> R.string.auxiliary_inputs_output_status_b_0
            1 -> R.string.auxiliary_inputs_output_status_b_1
            2 -> R.string.auxiliary_inputs_output_status_b_2
            3 -> R.string.auxiliary_inputs_output_status_b_3
            // Returns -1 for indices above 4; the callers in this class pass only 0..4.
            4 -> R.string.auxiliary_inputs_output_status_b_4_7
            else -> -1
        }
    }

    private fun getStatusState(index: Int, sate: Boolean): AuxiliaryStatusRes {
        // Each flag index has its own on and off text. An index outside 0..3 gives
        // AuxiliaryStatusRes(-1), but the loop never passes one.
        return when (index) {
            0 -> if (sate) AuxiliaryStatusRes(R.string.auxiliary_inputs_output_status_b_0_status_on) else AuxiliaryStatusRes(
                R.string.auxiliary_inputs_output_status_b_0_status_off
            )
            1 -> if (sate) AuxiliaryStatusRes(R.string.auxiliary_inputs_output_status_b_1_status_on) else AuxiliaryStatusRes(
                R.string.auxiliary_inputs_output_status_b_1_status_off
            )
            2 -> if (sate) AuxiliaryStatusRes(R.string.auxiliary_inputs_output_status_b_2_status_on) else AuxiliaryStatusRes(
                R.string.auxiliary_inputs_output_status_b_2_status_off
            )
            3 -> if (sate) AuxiliaryStatusRes(R.string.auxiliary_inputs_output_status_b_3_status_on) else AuxiliaryStatusRes(
                R.string.auxiliary_inputs_output_status_b_3_status_off
            )
            else -> AuxiliaryStatusRes(-1)
        }
    }

    private fun formattedResult(
        context: Context,
        resultModel: GenericCommandResultModel<List<Boolean>>?
    ): String {
        // Returns defaultResult for a missing model, a non-wrapper model, or a null or empty bit
        // list.
        return (resultModel as? AuxiliaryStatusResultModel)?.let {
            it.result?.let { result ->
                if (result.isEmpty()) defaultResult
                else it.formattedResult(context)
            }
        } ?: defaultResult
    }

    /**
     * Only "0000" means neutral. Every other pattern is its binary value as the gear number, so
     * "0011" gives 3 and "1111" gives 15. The -1 branch is hit only by a string that is not four
     * binary digits, and the loop above never builds one.
     */
    private fun getStatusState(bits: String): AuxiliaryStatusRes {
        return if (bits == "0000") {
            AuxiliaryStatusRes(R.string.auxiliary_inputs_output_status_b_4_7_status_neutral)
        } else {
            AuxiliaryStatusRes(
                R.string.auxiliary_inputs_output_status_b_4_7_status_gear,
                when (bits) {
                    "0001" -> 1
                    "0010" -> 2
                    "0011" -> 3
                    "0100" -> 4
                    "0101" -> 5
                    "0110" -> 6
                    "0111" -> 7
                    "1000" -> 8
                    "1001" -> 9
                    "1010" -> 10
                    "1011" -> 11
                    "1100" -> 12
                    "1101" -> 13
                    "1110" -> 14
                    "1111" -> 15
                    else -> -1
                }
            )
        }
    }
}
