/*
 * Top-level helpers, exposed to Java as DataRecordingManagerKt. They turn a recording key back
 * into a command's name and unit by rebuilding the live-data command list. They also build that
 * key and append text to the record log.
 */
@file:JvmName("DataRecordingManagerKt")

package com.obmeren.obd.recording

import android.content.Context

import com.obmeren.obd.App
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand

fun getCommandNameById(context: Context, selectionCommandId: String): String? {
    // A fresh command list is built on every call, and the first command whose key matches wins;
    // no match returns null.
    val commands = DataRecordingManager().createLiveDataCommandList()
    for (command in commands) {
        if (selectionCommandCreateId(command) == selectionCommandId)
            return command.getCommandName(context)
    }
    return null
}

fun getCommandNameWithUnitById(
    context: Context,
    selectionCommandId: String
): CommandFormattedResult? {
    // Same lookup as getCommandNameById, but it also fetches the unit text.
    val commands = DataRecordingManager().createLiveDataCommandList()
    for (command in commands) {
        if (selectionCommandCreateId(command) == selectionCommandId) {
            val name = command.getCommandName(context)
            val resultUnit = command.getResultUnit(context)
            return CommandFormattedResult(name, resultUnit)
        }
    }
    return null
}

/**
 * The key is the id followed directly by the name, e.g. id 12 and name "rpm" give "12rpm".
 */
fun selectionCommandCreateId(command: ObdCommand) = command.id.toString() + command.name

fun writeRecordLogs(logs: String) {
    RecordLogger.log(App.getInstance().applicationContext, logs)
}
