package com.obmeren.obd.data.mapper

import com.obmeren.obd.App
import com.obmeren.obd.model.UiDtcCmdStatus
import com.obmeren.obd.obdcommands.v2.model.dtc.DTCModel
import com.obmeren.obd.obdcommands.v2.model.dtc.DtcPriority
import com.obmeren.obd.obdcommands.v2.model.dtc.parser.ftb.FailureTypeByteParser
import com.obmeren.obd.ui.model.dtc.DtcPriorityLevel

import java.util.Locale

/**
 * Sentinel from getFtbStringRes when there is no FTB description. Check for it before using the
 * result as a resource id.
 */
const val NO_FTB_DESCRIPTION = -1

/**
 * Returns null if [DTCModel.priority] is null.
 */
fun getDtcPriorityLevel(dtcModel: DTCModel): DtcPriorityLevel? {
    return when(dtcModel.priority) {
        DtcPriority.PENDING -> DtcPriorityLevel.PENDING
        DtcPriority.CONFIRMED -> DtcPriorityLevel.CONFIRMED
        DtcPriority.ARCHIVED -> DtcPriorityLevel.ARCHIVED
        DtcPriority.TESTS_NOT_COMPLETED -> DtcPriorityLevel.TESTS_NOT_COMPLETED
        else -> null
    }
}

/**
 * In some cases [DTCModel.hexDtcCode] has an FTB byte at the end; a non-zero one is appended after a dash.
 */
fun getFormattedDtc(dtcModel: DTCModel): String =
    if (dtcModel.hexDtcCode.length == 6 && dtcModel.hexDtcCode.substring(dtcModel.hexDtcCode.length - 2).equals("00")) {
        dtcModel.formatted2ByteDtcCode
    } else if (dtcModel.hexDtcCode.length == 6) {
        // A six-character hex code such as "0123A1" yields formatted2ByteDtcCode + "-A1".
        dtcModel.formatted2ByteDtcCode + "-" + dtcModel.hexDtcCode.substring(4)
    } else {
        dtcModel.formatted2ByteDtcCode
    }

/**
 * @return resourceId or if N/A, then [NO_FTB_DESCRIPTION]
 */
fun getFtbStringRes(hexDtc: String, ftbParser: FailureTypeByteParser): Int {
    // Only a six-character code carries an FTB, in its last two hex characters. A non-hex pair
    // falls back to NO_FTB_DESCRIPTION.
    return if (hexDtc.length == 6) {
        try {
            ftbParser.parse(hexDtc.substring(4).toInt(16))
        } catch (e: NumberFormatException) {
            NO_FTB_DESCRIPTION
        }
    } else NO_FTB_DESCRIPTION
}

/**
 * DTC with highest priority, but if empty -> POSITIVE.
 */
fun getStatus(dtcList: List<DTCModel>): UiDtcCmdStatus {
    return if (dtcList.isEmpty()) {
        UiDtcCmdStatus.POSITIVE
    } else {
        // Enum constants sort by declaration order, so the earliest-declared DtcPriority in the
        // list decides the status.
        val state = dtcList.sortedBy { it.priority } [0]
        getUiDtcCmdStatus(state)
    }
}


/**
 * Looks up string resources by identifier name; names separated by "/" are joined into a list.
 *
 * @return if cannot find the string, then current string unchanged
 */
fun getString(string_identifier_name: String): String {
    val packageName = App.getInstance().packageName
    val string: String = try {
        val listStringIdentifier = string_identifier_name.split("/")
        if (listStringIdentifier.size == 1) {
            // getIdentifier returns 0 for an unknown name, and getString(0) throws. The catch then
            // returns the name unchanged.
            val id = App.getInstance().resources.getIdentifier(string_identifier_name, "string", packageName)
            App.getInstance().getString(id)
        } else {
            val builder = StringBuilder()
            listStringIdentifier.forEach {
                // Only the parts of a "/" list are lowercased; a single name is looked up as
                // given.
                val id = App.getInstance().resources.getIdentifier(it.lowercase(Locale.ROOT), "string", packageName)
                val string = App.getInstance().getString(id)
                builder.append("- ").append(string).append(",").append("\n")
            }
            // Removes the trailing ",\n" of the last entry. "a/b" becomes "- A,\n- B".
            builder.toString().dropLast(2)
        }
    } catch (e: Exception) {
        string_identifier_name
    }
    return string
}


fun getUiDtcCmdStatus(dtcModel: DTCModel?): UiDtcCmdStatus {
    // A null model or null priority also maps to TESTS_NOT_COMPLETED_FOR_DTC.
    return when(dtcModel?.priority){
        DtcPriority.PENDING -> UiDtcCmdStatus.PENDING_DTC
        DtcPriority.CONFIRMED -> UiDtcCmdStatus.CONFIRMED_DTC
        DtcPriority.ARCHIVED -> UiDtcCmdStatus.ARCHIVED_DTC
        DtcPriority.TESTS_NOT_COMPLETED -> UiDtcCmdStatus.TESTS_NOT_COMPLETED_FOR_DTC
        else -> UiDtcCmdStatus.TESTS_NOT_COMPLETED_FOR_DTC
    }
}
