/*
 * Reads the single-byte emission requirements reply per ECU and maps it to an EmissionRequirements
 * value. performCalculations stores the raw byte and its mapped value in an
 * EmissionRequirementsModel, then refreshes the cached valid model. Formatting reads either that
 * cache or a per-ECU model, and falls back to `$NUN` when either the model or its value is absent.
 */
package com.obmeren.obd.obdcommands.commands.control.obdservice01

import android.content.Context

import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.commands.base.obdservice01.BaseService01MultiEcuCommand
import com.obmeren.obd.obdcommands.enums.CommandPids
import com.obmeren.obd.obdcommands.enums.EmissionRequirements
import com.obmeren.obd.obdcommands.enums.EmissionRequirementsModel

class EmissionRequirementsCommand : BaseService01MultiEcuCommand<Int, EmissionRequirementsModel>(
    CommandPids.EmissionRequirementsCommand_015F.pid
) {

    override fun getAmountOfResponseBytes(): Int {
        return 1
    }

    override fun getName(): String {
        return "Emission requirements"
    }

    override fun getCommandName(context: Context): String {
        return context.getString(R.string.pid_015f_emission_requirements)
    }

    override fun getResultUnit(context: Context): String {
        return context.getString(R.string.pid_015f_emission_requirements)
    }

    override fun getDefaultNumericResult(): Float {
        return defaultResult.toFloat()
    }

    /**
     * Without a cached model the result is defaultResult, -1. Otherwise it is the raw byte stored
     * in that model.
     */
    override fun getValidResult(): Int? {
        return if (validCommandResultModel == null) {
            defaultResult
        } else (validCommandResultModel as EmissionRequirementsModel).result
    }

    /**
     * The output is built from the cached valid model through the emissionRequirements getter, not
     * from the latest reply.
     */
    override fun getFormattedResult(context: Context): String {
        return emissionRequirements.getName(context)
    }

    override fun getFormattedResult(context: Context, ecuId: String): String {
        val model = getResultModel(ecuId)
        // A missing model for this ECU, or a model without a mapped value, both give the `$NUN`
        // name.
        return model?.emissionRequirements?.getName(context)
            ?: EmissionRequirements.`$NUN`.getName(context)

    }

    override fun performCalculations() {
        checkBufferSize(amountOfResponseBytes)
        // The raw byte itself becomes the stored result, and getEmissionRequirements maps that
        // byte to the enum kept beside it.
        val result = buffer[0]
        val emissionRequirements = EmissionRequirements.getEmissionRequirements(result)
        dataList.add(
            EmissionRequirementsModel(
                ecuId, cmd, rawData, result, emissionRequirements
            )
        )
        val cachedResultModel = validCommandResultModel
        if (cachedResultModel == null || cachedResultModel.ecuId == ecuId || !cachedResultModel.isValidRawData) {
            validCommandResultModel = findAnyValidCommandResultModel(ecuId)
        }
    }

    private val defaultResult = -1

    /**
     * Recomputed on each access from the current cache, so it follows later replies. The result is
     * `$NUN` when there is no cache or no mapped value.
     */
    private val emissionRequirements: EmissionRequirements
        get() {
            val requirementsModel = validCommandResultModel
            return if (requirementsModel != null) {
                requirementsModel.emissionRequirements ?: EmissionRequirements.`$NUN`
            } else {
                EmissionRequirements.`$NUN`
            }
        }
}
