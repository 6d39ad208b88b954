/*
 * Result variant holding trouble code models, which toString prints in full.
 */
package com.obmeren.obd.obdcommands.v2.model.response.result

import com.obmeren.obd.obdcommands.v2.model.dtc.DTCModel

class DtcResult(
    val dtcList: List<DTCModel>
) : Result {
    override fun toString(): String {
        return "DtcResult(dtcList=$dtcList)"
    }
}
