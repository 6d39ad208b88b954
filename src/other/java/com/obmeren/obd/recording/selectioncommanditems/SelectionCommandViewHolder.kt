/*
 * Binds a SelectionCommandModel into a list row with a title, an optional subhead and a checkbox.
 * The subhead comes from getCurrentSubhead: status 0 always yields the unsupported-command text,
 * and any other status uses the stored result. An empty result hides the subhead line.
 */
package com.obmeren.obd.recording.selectioncommanditems

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.fentevia.simplelist.ui.items.holder.BaseDetailsViewHolder
import com.obmeren.obd.R

class SelectionCommandViewHolder(context: Context, view: View) : BaseDetailsViewHolder(context, view)
{
    val tvTitle: TextView = view.findViewById(R.id.tv_title)
    val tvSubhead: TextView = view.findViewById(R.id.tv_subhead)
    var chbSelectionCommand: AppCompatCheckBox = view.findViewById(R.id.chb_select)

    override fun bind(value: Any?)
    {
        // Anything other than a SelectionCommandModel, including null, makes this cast throw.
        val model = value as SelectionCommandModel

        tvTitle.text = model.title

        val currentSubhead: String? = getCurrentSubhead(model.result, model.resultStatus)

        // For example, status 1 with result "" hides the line, while status 0 with the same empty
        // result shows the unsupported message.
        if (currentSubhead.isNullOrEmpty())
        {
            tvSubhead.visibility = View.GONE
        }
        else
        {
            tvSubhead.text = currentSubhead
            // Visibility is set back explicitly because this holder can be bound again after an
            // earlier bind hid the subhead.
            tvSubhead.visibility = View.VISIBLE
        }

        // The checkbox state comes only from the model on each bind.
        chbSelectionCommand.isChecked = model.isSelected
    }

    // Result status 0 is shown as an unsupported command
    private fun getCurrentSubhead(currentSubhead: String, resultStatus: Int): String?
    {
        return if (resultStatus == 0)
        {
            mContext.getString(R.string.unsupported_command_exception_result)
        } else
        {
            currentSubhead
        }
    }
}
