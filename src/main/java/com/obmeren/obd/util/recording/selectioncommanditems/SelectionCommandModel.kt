/*
 * Wraps an OBD command as a selectable list item, reading its name, result text and status once at
 * construction. Its id comes from a shared helper applied to the command, and equality compares
 * ids only, so selection state never affects it.
 */
package com.obmeren.obd.util.recording.selectioncommanditems

import android.content.Context
import com.fentevia.simplelist.ui.adapter.render.BaseIM
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.v2.model.response.error.Error
import com.obmeren.obd.obdcommands.v2.model.response.result.Result
import com.obmeren.obd.util.recording.selectionCommandCreateId

class SelectionCommandModel(
    val context: Context,
    val command: ObdCommand<Result, Error>,
    var isSelected: Boolean,
    val onClickCommandModelListener: OnClickCommandModelListener
) : BaseIM {
    private val modelId: String = createId(command)
    var title: String = command.getCommandName(context)
    /**
     * A null result becomes an empty string, so the view holder hides the subhead unless the
     * status is 0.
     */
    var result: String = command.getCommandResult(context) ?: ""
    var resultStatus: Int = command.getResultStatus()

    override fun equals(other: Any?): Boolean {
        if (other !is SelectionCommandModel) {
            return false
        }
        return id == other.id
    }

    companion object {
        fun createId(command: ObdCommand<Result, Error>): String = selectionCommandCreateId(command)
    }

    override fun getId(): String = modelId

    override fun toString(): String =
        "$id, $title, $resultStatus, $result, $isSelected, "
}
