/*
 * Creates a DefaultDialogFragment, packs the texts into its arguments with initArgs, attaches both
 * click listeners, and then shows it under DefaultDialogFragment.TAG.
 */
package com.test.dash.dashtest.dialog

import android.content.DialogInterface
import androidx.fragment.app.FragmentManager

object DialogHelper {
    fun showDefaultDialog(
        title: String?,
        message: String?,
        fragmentManager: FragmentManager,
        positiveButtonTitle: String?,
        onPositiveClickListener: DialogInterface.OnClickListener?,
        negativeButtonTitle: String?,
        onNegativeClickListener: DialogInterface.OnClickListener?
    ) {
        val fragment = DefaultDialogFragment().apply {
            // initArgs writes all four keys, including those whose value is null.
            arguments = initArgs(title, message, positiveButtonTitle, negativeButtonTitle)
            setOnPositiveClickListener(onPositiveClickListener)
            setOnNegativeClickListener(onNegativeClickListener)
        }
        // Both listeners are attached before show, so they are already in place when the user can
        // first tap.
        fragment.show(fragmentManager, DefaultDialogFragment.TAG)
    }
}
