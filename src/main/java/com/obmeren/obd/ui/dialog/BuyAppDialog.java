/*
 * Offers the full app in a dialog with a message from the arguments. The buy button opens the
 * purchase screen and then notifies an optional caller listener. Cancel and the negative button
 * forward to optional listeners. Each time it resumes, it closes itself once the app is no longer
 * the free build or the full-app subscription has been bought.
 */
package com.obmeren.obd.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.ui.activity.purchase.PurchaseActivity;

public class BuyAppDialog extends BaseDialogFragment {

    public static String TAG = BuyAppDialog.class.getSimpleName();

    private DialogInterface.OnCancelListener mOnCancelClickListener;
    private DialogInterface.OnClickListener mOnClickListener;
    private DialogInterface.OnClickListener mOnNegativeClickListener;

    /**
     * Calls super first, then notifies the caller's listener if one is set.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelClickListener != null) {
            mOnCancelClickListener.onCancel(dialog);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Expects arguments that carry KEY_MESSAGE, for example a bundle from initArgs; the title
        // is not used.
        String message = getArguments().getString(KEY_MESSAGE);

        // The purchase screen starts before the caller's listener runs. A null negative listener
        // leaves the cancel button with only the default dismiss.
        return new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.txt_btn_buy), (dialog, which) -> {
                    // open the activity where in-app purchases are done
                    startActivity(new Intent(getActivity(), PurchaseActivity.class));
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(dialog, which);
                    }
                })
                .setNegativeButton(android.R.string.cancel, mOnNegativeClickListener)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the purchase screen after buying closes the
        // dialog.
        if (!Settings.getInstance(getContext()).isFree() || Settings.getInstance(getContext()).isFullAppSubsPurchased()) {
            getDialog().dismiss(); // nothing left to buy
        }
    }

    public void setOnCancelClickListener(@Nullable DialogInterface.OnCancelListener onCancelClickListener) {
        this.mOnCancelClickListener = onCancelClickListener;
    }

    public void setOnClickListener(@Nullable DialogInterface.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Read in onCreateDialog, so it must be set before the dialog is created; the other two
     * listeners are read when their event happens.
     */
    public void setOnNegativeClickListener(@Nullable DialogInterface.OnClickListener onClickListener) {
        this.mOnNegativeClickListener = onClickListener;
    }
}
