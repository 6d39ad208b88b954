/*
 * Shows a retry prompt whose message comes from the fragment arguments and whose Retry button runs
 * a callback held in a field. Cancel only dismisses, and the neutral button dismisses and then
 * opens a rate prompt. The callback must be set before onCreateDialog runs, because the builder
 * receives the field's value at that moment.
 */
package com.obmeren.obd.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.renbetix.dialog.TwoStageRate;
import com.obmeren.obd.R;

public class RetryDialogFragment extends BaseDialogFragment {
    public static String ARG_MESSAGE = "ARG_MESSAGE";
    public static String TAG = "RETRY_DIALOG_TAG";

    /**
     * Not kept in the arguments bundle, so a fragment the system recreates starts with this null;
     * the Retry button then closes the dialog without running any callback.
     */
    private DialogInterface.OnClickListener mOnPositiveClickListener;
    private String message;

    /**
     * The message goes into the arguments bundle rather than a field, so it survives fragment
     * recreation and is read back in onCreateDialog.
     */
    static RetryDialogFragment newInstance(String message) {
        RetryDialogFragment f = new RetryDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the message keeps its previous value, which is null on a fresh
        // instance, so no message text is shown.
        if (getArguments() != null) {
            message = getArguments().getString(ARG_MESSAGE);
        }

        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.retry_dialog_title)
                .setMessage(message)
                .setPositiveButton(
                        R.string.retry_dialog_retry_button_text,
                        mOnPositiveClickListener)
                .setNegativeButton(
                        android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setNeutralButton(
                        R.string.promo_dialog_rate_app_btn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is closed first, and then the rate prompt is
                                // requested with the fixed arguments 4 and true.
                                dialog.dismiss();
                                TwoStageRate.with(getContext(), 4).showRatePromptDialog(true);
                            }
                        })
                .create();
    }

    /**
     * Only affects dialogs built after this call; a button that already exists keeps the listener
     * it was given.
     */
    public void setOnPositiveClickListener(DialogInterface.OnClickListener mOnPositiveClickListener) {
        this.mOnPositiveClickListener = mOnPositiveClickListener;
    }
}
