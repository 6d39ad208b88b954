/*
 * Builds an AlertDialog whose title, message and button labels are read from the fragment's
 * arguments Bundle through the DialogHelperKt getters. Button taps are forwarded to listeners set
 * from outside through the two setters. Those listeners are held in plain fields rather than in
 * the arguments.
 */
package com.test.dash.dashtest.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment

class DefaultDialogFragment: DialogFragment() {

    /**
     * A null listener means a tap on that button does nothing beyond the AlertDialog's own
     * dismissal.
     */
    private var _onNegativeClickListener: DialogInterface.OnClickListener? = null
    private var _onPositiveClickListener: DialogInterface.OnClickListener? = null

    /**
     * The lambdas read the listener fields at click time, not at build time, so a listener set
     * after the dialog is created still receives the tap.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(getTitleFromArgs(arguments))
            .setMessage(getMessageFromArgs(arguments))
            .setPositiveButton(getPositiveButtonTitleFromArgs(requireContext(), arguments)) { dialog, which ->
                _onPositiveClickListener?.onClick(dialog, which)
            }
            .setNegativeButton(getNegativeButtonTitleFromArgs(requireContext(), arguments)) { dialog, which ->
                _onNegativeClickListener?.onClick(dialog, which)
            }
            .create()
    }

    fun setOnNegativeClickListener(onNegativeClickListener: DialogInterface.OnClickListener?) {
        _onNegativeClickListener = onNegativeClickListener
    }

    fun setOnPositiveClickListener(onPositiveClickListener: DialogInterface.OnClickListener?) {
        _onPositiveClickListener = onPositiveClickListener
    }

    companion object {
        /**
         * DialogHelper passes this tag to FragmentManager when it shows the dialog.
         */
        const val TAG = "DefaultDialogFragment"
    }
}
