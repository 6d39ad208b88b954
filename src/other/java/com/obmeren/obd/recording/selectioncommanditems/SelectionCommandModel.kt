/*
 * Wraps an ObdCommand as a list item. Its name, result and result status are read once, at
 * construction, so later changes to the command do not show up here. Equality depends only on the
 * id from selectionCommandCreateId, so two models of the same command are equal whatever their
 * isSelected values.
 */
package com.obmeren.obd.recording.selectioncommanditems

import android.content.Context
import com.fentevia.simplelist.ui.adapter.render.BaseIM
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.recording.selectionCommandCreateId

class SelectionCommandModel(
    val context: Context,
    val command: ObdCommand,
    var isSelected: Boolean
) : BaseIM
{
    companion object
    {
        fun createId(command: ObdCommand): String
        {
            return selectionCommandCreateId(command)
        }
    }

    override val id: String = createId(command)

    var title: String = command.getCommandName(context)

    // A null command result becomes an empty string, which the view holder treats as no subhead
    // unless the status is 0.
    var result: String = if (command.getCommandResult(context) == null) ""
    else command.getCommandResult(context)

    var resultStatus: Int = command.resultStatus

    override fun toString(): String
    {
        return "$id, $title, $resultStatus, $result, $isSelected, "
    }

    override fun equals(other: Any?): Boolean
    {
        if (other !is SelectionCommandModel)
        {
            return false
        }

        return id == other.id
    }
}
