/*
 * A message-only alert DialogFragment. Its settings button runs the caller's listener and its
 * Cancel button just dismisses it.
 */
package com.obmeren.obd.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.obmeren.obd.R;

public class SettingsDialogFragment extends BaseDialogFragment {

    public static String TAG = "SETTINGS_DIALOG_TAG";

    private String message;

    private DialogInterface.OnClickListener mOnPositiveClickListener;

    static SettingsDialogFragment newInstance(String message) {
        SettingsDialogFragment settingsDialogFragment = new SettingsDialogFragment();
        // The title slot gets an empty string; onCreateDialog reads only the message and sets no
        // title.
        settingsDialogFragment.setArguments(BaseDialogFragment.initArgs("", message));
        return settingsDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the message field stays null and the alert shows no message.
        if (getArguments() != null)
            message = getMessageFromArgs(getArguments());

        return new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(R.string.txt_btn_settings, mOnPositiveClickListener)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create();
    }

    public void setOnPositiveClickListener(DialogInterface.OnClickListener positiveClickListener) {
        this.mOnPositiveClickListener = positiveClickListener;
    }
}
