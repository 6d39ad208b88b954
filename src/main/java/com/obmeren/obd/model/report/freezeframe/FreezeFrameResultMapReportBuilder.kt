/*
 * Builds the shareable text report for one ECU's freeze frame. It starts with the base
 * ReportBuilder text and, when the session holds an ECU array, adds the ECU name in asterisks, the
 * freeze-frame DTCs belonging to this ECU, and each command name with its value. DTCs are filtered
 * by ECU id, turned into DtcInformation by DtcInformationParser, and appended as subhead and
 * description. Command values past the first four are replaced by a full-version notice unless the
 * settings show a paid app or an unlocked freeze frame.
 */
package com.obmeren.obd.model.report.freezeframe

import android.content.Context

import com.obmeren.obd.R
import com.obmeren.obd.data.Settings
import com.obmeren.obd.model.freezeframe.FreezeFrameData
import com.obmeren.obd.model.report.ReportBuilder
import com.obmeren.obd.model.troubles.dtcinformarion.DtcInformation
import com.obmeren.obd.model.troubles.dtchistory.model.DtcModel
import com.obmeren.obd.model.troubles.parsers.DtcInformationParser
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.session.Ecu
import com.obmeren.obd.obdcommands.session.Session

import kotlin.math.min

class FreezeFrameResultMapReportBuilder(commandsMap: Map<String, List<ObdCommand<*, *>>>?, private val ecu: Ecu
                                        , private val freezeFrameResult: FreezeFrameData) : ReportBuilder(commandsMap) {
    private var rewarded = false

    override fun getTitleReport(context: Context): String {
        return context.getString(R.string.txt_freeze_frame_report)
    }

    override fun build(context: Context?): String {
        val sb = StringBuilder(super.build(context))

        // Only the presence of the ECU array is checked; the section itself describes the ecu
        // passed to the constructor.
        if (Session.getInstance() != null && Session.getInstance().ecuArray != null) {
            sb.append("*").append(ecu.name).append("*").append("\n\n")
            sb.append(addedDtcItemsResult(context, freezeFrameResult))
            sb.append("\n").append(addAvailableCommandsResult(context, freezeFrameResult))
        }
        sb.append("\n").append("https://play.google.com/store/apps/details?id=" + "com.example.obdscanner")
        return sb.toString()
    }

    private fun addAvailableCommandsResult(context: Context?, freezeFrameResult: FreezeFrameData): String {
        val resultSb = StringBuilder()
        val ecuId = ecu.id
        var itemsAdded = 0
        val availableCommand = freezeFrameResult.getAvailableCommand(ecuId)

        var index = 0
        if (availableCommand.isNotEmpty()) {
            // the first four commands are always shown with their results
            while (itemsAdded < 4 && index < availableCommand.size) {
                val command = availableCommand[index]
                val title = command.getCommandName(context)
                var result: String = command.getCommandResult(context)
                // A status of 0 is printed as the unsupported-command text instead of the raw
                // result, and context must then be non-null or the !! throws.
                if (command.resultStatus == 0) {
                    result = context!!.getString(R.string.unsupported_command_exception_result)
                }
                resultSb.append(title).append("\t-\t").append(result).append("\n")
                itemsAdded++
                index++
            }

            // The first loop already leaves index at min(size, 4). Resetting it makes this loop
            // start right after the four shown commands, so 6 commands give indexes 4 and 5 here,
            // while 3 commands skip this loop.
            index = min(availableCommand.size, 4)
            val total: Int = availableCommand.size
            while (index <total) {
                val myCommand = availableCommand[index]!!
                val title: String = myCommand.getCommandName(context)
                // The notice is used only when all four checks hold: free, no full subscription,
                // freeze frame not unlocked, and no diagnostics edition. Any single purchase or
                // unlock shows the real value.
                val result = if (Settings.getInstance(context).isFree &&
                        !Settings.getInstance(context).isFullAppSubsPurchased &&
                        !Settings.getInstance(context).isFreezeFrameUnlocked &&
                        !Settings.getInstance(context).isDiagnosticsEditionOwned) {
                    context!!.getString(R.string.value_is_available_in_full_version)
                } else {
                    myCommand.getCommandResult(context)
                }
                resultSb.append(title).append("\t-\t").append(result).append("\n")
                index++
            }
        }

        return resultSb.toString()
    }

    private fun filterDtcItemsResultByEcu(dtc: List<DtcModel>?, ecuId: String?): List<DtcModel> {
        val result: MutableList<DtcModel> = ArrayList()
        // A null list yields an empty list, which leaves the DTC section empty. Matching keeps
        // input order and uses ==, so a null ecuId matches only a null ECU id.
        if (dtc == null) return result

        for (item in dtc) {
            if (item.ecuId == ecuId) result.add(item)
        }
        return result
    }

    private fun addedDtcItemsResult(context: Context?, freezeFrameResult: FreezeFrameData): String {
        var result = ""
        val dtc = freezeFrameResult.dtcList
        val freezeFrameDtc: List<DtcModel> = filterDtcItemsResultByEcu(dtc, ecu.id)
        if (freezeFrameDtc.isEmpty()) {
            return result
        }

        // rewarded is never set to true in this class, so the parser always receives false here.
        val dtcInfoList = DtcInformationParser.parsDefaultDtc(freezeFrameDtc, context, rewarded)
        result += addDtc(dtcInfoList)
        return result
    }

    private fun addDtc(data: List<DtcInformation>): String {
        val res = StringBuilder()

        for (info in data) {
            // Only entries with status -1 are prefixed with their title; all others start directly
            // with the subhead.
            if (info.resultStatus == -1) {
                res.append(info.currentTitle).append("\t-\t")
            }
            res.append(formatString(info.currentSubhead)).append("\n").append(formatString(info.currentDescription))
        }


        return res.toString()
    }
}
