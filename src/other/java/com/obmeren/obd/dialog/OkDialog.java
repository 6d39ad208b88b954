/*
 * A one-button dialog whose title and message come from its arguments. An optional OK click
 * listener and an optional cancel listener are supplied through setters before it is shown.
 */
package com.obmeren.obd.dialog;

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
     * Title and message go into the arguments, so they are restored if the system recreates the
     * fragment. The listeners are plain fields and are not restored.
     */
    static OkDialog newInstance(String title, String message) {
        OkDialog dialog = new OkDialog();
        Bundle args = new Bundle();
        args.putString("KEY_TITLE", title);
        args.putString("KEY_MESSAGE", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, the title and message stay null on a new instance.
        if (getArguments() != null) {
            mTitle = getArguments().getString("KEY_TITLE");
            mMessage = getArguments().getString("KEY_MESSAGE");
        }
        // A null click listener still lets OK close the dialog.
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

    @Override
    public void onCancel(DialogInterface dialog) {
        // Called for back-press or outside-touch cancels, not for the OK button, which dismisses
        // instead.
        super.onCancel(dialog);
        if (mOnCancelClickListener != null) {
            mOnCancelClickListener.onCancel(dialog);
        }
    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setOnCancelClickListener(DialogInterface.OnCancelListener onCancelClickListener) {
        mOnCancelClickListener = onCancelClickListener;
    }
}
