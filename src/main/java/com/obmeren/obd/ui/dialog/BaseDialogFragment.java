/*
 * Base dialog fragment that packs a title and message into argument bundles and reads them back,
 * falling back to EMPTY_VALUE when they are missing. It shows itself through a transaction that
 * still commits after state has been saved.
 */
package com.obmeren.obd.ui.dialog;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class BaseDialogFragment extends DialogFragment {
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_MESSAGE = "KEY_MESSAGE";

    public static final String EMPTY_VALUE = "";

    public static Bundle initArgs(String title, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_MESSAGE, message);
        return bundle;
    }

    /**
     * Writes into the caller's bundle and returns that same bundle, so calls can be chained.
     */
    public static Bundle setArgs(Bundle bundle, String title, String message) {
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_MESSAGE, message);
        return bundle;
    }

    public String getTitleFromArgs(Bundle args) {
        return isExistsArg(args, KEY_TITLE)
                ? args.getString(KEY_TITLE, EMPTY_VALUE)
                : EMPTY_VALUE;
    }

    public String getMessageFromArgs(Bundle args) {
        return isExistsArg(args, KEY_MESSAGE)
                ? args.getString(KEY_MESSAGE, EMPTY_VALUE)
                : EMPTY_VALUE;
    }

    /**
     * False for a null or empty bundle, so the getters return EMPTY_VALUE instead of touching a
     * missing bundle.
     */
    public boolean isExistsArg(Bundle args, String atg) {
        return args != null && !args.isEmpty() && args.containsKey(atg);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // allows showing the dialog after the state has been saved
        transaction.commitAllowingStateLoss();
    }
}
