/*
 * Carries the generic result fields together with the decoded emission requirements entry for the
 * same integer value.
 */
package com.obmeren.obd.obdcommands.enums

import com.obmeren.obd.obdcommands.model.GenericCommandResultModel

class EmissionRequirementsModel(
    ecuId: String,
    cmd: String,
    rawData: String,
    value: Int,
    val emissionRequirements: EmissionRequirements
) :
    GenericCommandResultModel<Int?>(ecuId, cmd, rawData, value)
