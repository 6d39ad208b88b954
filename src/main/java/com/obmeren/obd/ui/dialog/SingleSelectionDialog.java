/*
 * A single-choice list DialogFragment. newInstance packs the title, items and preselected index
 * into the arguments, and onCreateDialog rebuilds the list from them. Tapping a row commits at
 * once: the selection listener receives the row index and the dialog is then dismissed, with no
 * separate OK button. Backing out reaches onCancel instead, which forwards to the cancel listener
 * when one is set.
 */
package com.obmeren.obd.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class SingleSelectionDialog extends BaseDialogFragment {

    public static String TAG = SingleSelectionDialog.class.getSimpleName();

    public static final String KEY_ITEMS = "KEY_ITEMS";
    public static final String KEY_SELECTION = "KEY_SELECTION";

    private String mTitle;
    private String[] mItems;
    private int mSelection;

    private DialogInterface.OnClickListener mOnSelectItemListener;
    private DialogInterface.OnCancelListener mOnCancelClickListener;

    static SingleSelectionDialog newInstance(String title, String[] items, int selection) {
        SingleSelectionDialog singleSelectionDialog = new SingleSelectionDialog();

        Bundle args = new Bundle();
        args.putString("KEY_TITLE", title);
        args.putStringArray(KEY_ITEMS, items);
        args.putInt(KEY_SELECTION, selection);
        singleSelectionDialog.setArguments(args);
        return singleSelectionDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelClickListener != null) {
            mOnCancelClickListener.onCancel(dialog);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mTitle = getArguments().getString("KEY_TITLE");
            mItems = getArguments().getStringArray(KEY_ITEMS);
            // The default of 0 applies only when the key is missing. newInstance always writes it,
            // so the caller's index arrives as given, including -1 for no checked row.
            mSelection = getArguments().getInt(KEY_SELECTION, 0);
        }

        return new AlertDialog.Builder(getContext())
                .setTitle(mTitle)
                .setSingleChoiceItems(mItems, mSelection, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener runs before dismiss, so the caller reacts while the dialog
                        // is still attached. For example, tapping the second item passes which =
                        // 1.
                        if (mOnSelectItemListener != null) {
                            mOnSelectItemListener.onClick(dialog, which);
                        }
                        dialog.dismiss();
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Despite its name, this overload stores the cancel listener. Java chooses between the two
     * overloads by argument type, so a bare null argument fails to compile as ambiguous.
     */
    public void setOnSelectItemListener(DialogInterface.OnCancelListener onCancelClickListener) {
        this.mOnCancelClickListener = onCancelClickListener;
    }

    public void setOnSelectItemListener(DialogInterface.OnClickListener onSelectItemListener) {
        this.mOnSelectItemListener = onSelectItemListener;
    }
}
