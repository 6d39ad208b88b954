/*
 * A one-button alert DialogFragment. Title and message travel in the fragment arguments, written
 * by newInstance and read back in onCreateDialog, while the OK-click and cancel callbacks are held
 * in fields set after construction. Pressing OK runs the click listener. Backing out or touching
 * outside reaches onCancel instead, which forwards to the cancel listener when one is set.
 */
package com.obmeren.obd.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class OkDialog extends BaseDialogFragment {

    public static String TAG = OkDialog.class.getSimpleName();

    private String mTitle;
    private String mMessage;
    private DialogInterface.OnClickListener mOnClickListener;
    private DialogInterface.OnCancelListener mOnCancelClickListener;

    /**
     * Title and message may be null and are stored as given; the bundle keys must match those read
     * in onCreateDialog.
     */
    static OkDialog newInstance(String title, String message) {
        OkDialog deleteDialog = new OkDialog();

        Bundle args = new Bundle();
        args.putString("KEY_TITLE", title);
        args.putString("KEY_MESSAGE", message);
        deleteDialog.setArguments(args);
        return deleteDialog;
    }

    /**
     * super runs first, so the fragment's own cancel handling completes before the caller's
     * listener is told.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelClickListener != null) {
            mOnCancelClickListener.onCancel(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments both fields stay null, and the alert is built with no title and no
        // message.
        if (getArguments() != null) {
            mTitle = getArguments().getString("KEY_TITLE");
            mMessage = getArguments().getString("KEY_MESSAGE");
        }

        return new AlertDialog.Builder(getContext())
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setPositiveButton(android.R.string.ok, mOnClickListener)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void setOnCancelClickListener(DialogInterface.OnCancelListener onCancelClickListener) {
        this.mOnCancelClickListener = onCancelClickListener;
    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
