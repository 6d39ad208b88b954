/*
 * Binds a selection command model to a row of title, optional subhead and checkbox. The subhead
 * shows the model's result, or the unsupported-command message for status 0, and is hidden when
 * that text is empty. Each bind sets the checkbox from the model and reports clicks as the model
 * id, leaving any change to selection state to the listener.
 */
package com.obmeren.obd.util.recording.selectioncommanditems

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.fentevia.simplelist.ui.items.holder.BaseDetailsViewHolder
import com.obmeren.obd.R

class SelectionCommandViewHolder(context: Context, view: View) : BaseDetailsViewHolder(context, view) {

    val tvTitle: TextView = view.findViewById(R.id.tv_title)
    val tvSubhead: TextView = view.findViewById(R.id.tv_subhead)
    var chbSelectionCommand: AppCompatCheckBox = view.findViewById(R.id.chb_select)

    // A result status of 0 is shown as an unsupported command
    private fun getCurrentSubhead(currentSubhead: String, resultStatus: Int): String {
        return if (resultStatus == 0)
            mContext.getString(R.string.unsupported_command_exception_result)
        else
            currentSubhead
    }

    override fun bind(value: Any) {
        val model = value as SelectionCommandModel
        tvTitle.text = model.title
        val currentSubhead = getCurrentSubhead(model.result, model.resultStatus)
        if (currentSubhead.isNullOrEmpty()) {
            tvSubhead.visibility = View.GONE
        } else {
            tvSubhead.text = currentSubhead
            tvSubhead.visibility = View.VISIBLE
        }
        chbSelectionCommand.isChecked = model.isSelected
        // A new listener is set on every bind, so a click always reports the id of the most
        // recently bound model.
        chbSelectionCommand.setOnClickListener {
            model.onClickCommandModelListener.onClick(model.id)
        }
    }
}
