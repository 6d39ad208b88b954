/*
 * Asks the user to buy the app, using a message passed in the arguments. The buy button opens the
 * purchase screen and cancel just closes the dialog. The dialog closes itself on resume once the
 * app is paid or the full subscription is owned.
 */
package com.obmeren.obd.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.obmeren.obd.R;
import com.obmeren.obd.activity.PurchaseActivity;
import com.obmeren.obd.data.Settings;

public class BuyAppDialog extends BaseDialogFragment {
    public static String TAG = BuyAppDialog.class.getSimpleName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires arguments holding KEY_MESSAGE, which DialogHelper.showBuyAppDialog sets.
        String message = getArguments().getString("KEY_MESSAGE");
        return new AlertDialog
                .Builder(getContext())
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.txt_btn_buy), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getLifecycleActivity(), PurchaseActivity.class);
                        startActivity(intent);
                    }

                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                })
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, including the return from the purchase screen, so a completed
        // purchase closes the prompt.
        if (!Settings.getInstance(getContext()).isFree() || Settings.getInstance(getContext()).isFullAppSubsPurchased()) {
            getDialog().dismiss();
        }
    }
}
