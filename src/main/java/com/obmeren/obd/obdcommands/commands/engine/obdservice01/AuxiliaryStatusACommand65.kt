/*
 * Decodes the first auxiliary input/output status byte into five on/off flags, keyed by their
 * description string resources. performCalculations lets the base class handle the response first,
 * then takes this ECU's bit list or the default one. It builds a status map from list entries 0..4
 * and replaces the plain result model in dataList with an AuxiliaryStatusResultModel that wraps
 * it. Both getFormattedResult overloads only render text when they find that wrapper; anything
 * else yields defaultResult.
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

class AuxiliaryStatusACommand65 :
    BaseBitEncodedCommand(CommandPids.AuxiliaryInputStatusA0165.pid) {

    override fun getAmountOfResponseBytes(): Int {
        return 2
    }

    override fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_0165_auxiliary_inputs_output_status_a)
    }

    override fun getFormattedResult(context: Context): String {
        return formattedResultModel(
            context,
            validCommandResultModel as GenericCommandResultModel<List<Boolean>>?
        )
    }

    override fun getFormattedResult(context: Context, ecuId: String): String? {
        return formattedResultModel(
            context,
            getResultModel(ecuId) as GenericCommandResultModel<List<Boolean>>?
        )
    }

    override fun getName(): String {
        return "AuxiliaryStatusACommand65"
    }

    @SuppressLint("ResourceType")
    override fun performCalculations() {
        // Runs before the lookup below. When no model for this ECU is found, the default bit list
        // and a freshly built model are used instead.
        super.performCalculations()

        var resultModel = getResultModel(ecuId) as GenericCommandResultModel<List<Boolean>>?
        val bitEncodedRepresentation = if (resultModel != null && resultModel.result != null && resultModel.result.isNotEmpty()) {
            resultModel.result
        } else {
            // Used when there is no usable list. defaultBitEncodedRepresentation must be non-null
            // here and hold at least five entries, because entries 0..4 are read below.
            defaultBitEncodedRepresentation!!
        }

        val statuses = mutableMapOf<Int, AuxiliaryStatusRes>()
        // Each entry i in 0..4 is stored under resource auxiliary_inputs_output_status_a_i. A true
        // entry gives status_on and a false one gives status_off.
        repeat(5) { index ->
            statuses[getStatusDescription(index)] =
                getStatusState(bitEncodedRepresentation[index])
        }

        if (resultModel == null) {
            resultModel = GenericCommandResultModel(ecuId, cmd, rawData, bitEncodedRepresentation)
        }
        val statusResultModel =
            AuxiliaryStatusResultModel(resultModel, statuses as HashMap<Int, AuxiliaryStatusRes>, defaultResult)

        // Swapping the plain model for the wrapper is what lets formattedResultModel render the
        // statuses. A plain model fails its as? check and yields defaultResult.
        dataList.remove(resultModel)
        dataList.add(statusResultModel)

        // Keep a valid model from another ECU; otherwise pick one again
        (validCommandResultModel as GenericCommandResultModel<List<Boolean>>?)?.let {
            if (it.ecuId != ecuId && it.isValidRawData) return
        }
        // A model from this same ECU, or one without valid raw data, is always re-picked. A valid
        // result from a different ECU stays selected across responses from this one.
        validCommandResultModel = findAnyValidCommandResultModel(ecuId)
    }

    @StringRes
    private fun getStatusDescription(index: Int): Int {
        // Indices above 4 return -1, which is not a resource ID; the loop above only passes 0..4.
        return when (index) {
            0 -> R.string.auxiliary_inputs_output_status_a_0
            1 -> R.string.auxiliary_inputs_output_status_a_1
            2 -> R.string.auxiliary_inputs_output_status_a_2
            3 -> R.string.auxiliary_inputs_output_status_a_3
            4 -> R.string.auxiliary_inputs_output_status_a_4
            else -> -1
        }
    }

    private fun getStatusState(sate: Boolean): AuxiliaryStatusRes {
        return if (sate) {
            AuxiliaryStatusRes(R.string.status_on)
        } else {
            AuxiliaryStatusRes(R.string.status_off)
        }
    }

    private fun formattedResultModel(
        context: Context,
        resultModel: GenericCommandResultModel<List<Boolean>>?
    ): String {
        // Returns defaultResult when the model is missing, is not an AuxiliaryStatusResultModel,
        // or has a null or empty bit list.
        return (resultModel as? AuxiliaryStatusResultModel)?.let {
            (it.result)?.let { result ->
                if (result.isEmpty()) defaultResult
                else it.formattedResult(context)
            }
        } ?: defaultResult
    }
}
