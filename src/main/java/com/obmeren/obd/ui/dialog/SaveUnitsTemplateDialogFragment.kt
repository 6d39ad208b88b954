/*
 * Shows an alert dialog with a message and a name field prefilled from the arguments built by
 * initArguments. The watcher and OK listener are read only in onCreateDialog, so they must be set
 * before the dialog is shown.
 */
package com.obmeren.obd.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextWatcher
import android.widget.EditText
import com.obmeren.obd.R

class SaveUnitsTemplateDialogFragment : BaseDialogFragment() {
    private val ARGS_KEY_FILE_NAME = "ARGS_KEY_FILE_NAME"

    var onTextWatcher: TextWatcher? = null
    var onPositiveClickListener: DialogInterface.OnClickListener? = null

    /**
     * A missing Bundle, a missing key or a null value all give an empty string.
     */
    private fun getFileNameFromArgs(args: Bundle?): String {
        return if (isExistsArg(args, ARGS_KEY_FILE_NAME)) {
            args?.getString(ARGS_KEY_FILE_NAME, "") ?: ""
        } else ""
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        onTextWatcher = textWatcher
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val message = getMessageFromArgs(arguments)
        val fileName = getFileNameFromArgs(arguments)
        val builder = AlertDialog.Builder(context)
        builder.setMessage(message)
        // This first dialog is created only to get an inflater; a second dialog is created and
        // returned below.
        val view = builder.create().layoutInflater.inflate(
            R.layout.dialog_save_units_template,
            null
        )
        val editText = view.findViewById<EditText>(R.id.et_template_name)
        editText.setText(fileName)
        onTextWatcher?.let {
            editText.addTextChangedListener(it)
        }

        builder.apply {
            setNegativeButton(android.R.string.cancel) { dialog, which ->
                dismiss()
            }
            // OK only forwards to onPositiveClickListener, which has to read the entered name
            // itself.
            setPositiveButton(android.R.string.ok) { dialog, which ->
                onPositiveClickListener?.onClick(dialog, which)
            }
            setView(view)
        }.create().apply {
            setCanceledOnTouchOutside(true)
            return this
        }
    }

    /**
     * This only builds the Bundle; the caller must attach it as arguments before the dialog is
     * created.
     */
    fun initArguments(message: String, fileName: String): Bundle {
        return Bundle().apply {
            putString("KEY_MESSAGE", message)
            putString(ARGS_KEY_FILE_NAME, fileName)
        }
    }
}
