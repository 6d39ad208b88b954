/*
 * Confirmation dialog with a title, a message, OK and Cancel. Title and message come from the
 * arguments and default to empty. Each button runs the caller's listener, or a listener that just
 * dismisses when none was set.
 */
package com.obmeren.obd.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class DefaultDialog extends BaseDialogFragment {

    public static String TAG = DefaultDialog.class.getSimpleName();

    private DialogInterface.OnClickListener onNegativeClickListener;
    private DialogInterface.OnClickListener onPositiveClickListener;

    /**
     * A new listener that only dismisses the dialog; it is used as the default for either button.
     */
    private DialogInterface.OnClickListener initDismissListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
    }

    /**
     * Lazily stores the default, so later calls return the same listener until a setter replaces
     * it.
     */
    public DialogInterface.OnClickListener getOnNegativeClickListener() {
        if (onNegativeClickListener == null) {
            onNegativeClickListener = initDismissListener();
        }
        return onNegativeClickListener;
    }

    public DialogInterface.OnClickListener getOnPositiveClickListener() {
        if (onPositiveClickListener == null) {
            onPositiveClickListener = initDismissListener();
        }
        return onPositiveClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments or keys give EMPTY_VALUE rather than null.
        String title = getTitleFromArgs(getArguments());
        String message = getMessageFromArgs(getArguments());

        // Listeners are taken when the dialog is built, so setters must be called before it is
        // shown.
        return new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, getOnPositiveClickListener())
                .setNegativeButton(android.R.string.cancel, getOnNegativeClickListener())
                .create();
    }

    /**
     * Passing null brings back the default dismiss listener the next time the dialog is built.
     */
    public void setOnNegativeClickListener(DialogInterface.OnClickListener onNegativeClickListener) {
        this.onNegativeClickListener = onNegativeClickListener;
    }

    public void setOnPositiveClickListener(DialogInterface.OnClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }
}
