/*
 * Fragment dialog that lists string choices with one preselected, and it reads the title, items
 * and selection from its arguments. Tapping an item passes its index to the select listener and
 * then dismisses the dialog. Back presses or outside touches go to the cancel listener instead.
 * The two setOnSelectItemListener overloads store one listener each, and Java picks the overload
 * from the argument's type.
 */
package com.obmeren.obd.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class SingleSelectionDialog extends BaseDialogFragment {
    public static final String KEY_ITEMS = "KEY_ITEMS";
    public static final String KEY_SELECTION = "KEY_SELECTION";

    public static String TAG = "SingleSelectionDialog";

    private DialogInterface.OnCancelListener mOnCancelClickListener;
    private DialogInterface.OnClickListener mOnSelectItemListener;

    private String mTitle;
    private String[] mItems;
    private int mSelection;

    /**
     * The title is stored under the literal key "KEY_TITLE", and onCreateDialog reads it back with
     * the same literal.
     */
    static SingleSelectionDialog newInstance(String title, String[] items, int selection) {
        SingleSelectionDialog f = new SingleSelectionDialog();

        Bundle args = new Bundle();
        args.putString("KEY_TITLE", title);
        args.putStringArray(KEY_ITEMS, items);
        args.putInt(KEY_SELECTION, selection);

        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mTitle = getArguments().getString("KEY_TITLE");
            mItems = getArguments().getStringArray(KEY_ITEMS);
            // Defaults to 0 when the key is absent. A value of -1 shows the list with nothing
            // checked.
            mSelection = getArguments().getInt(KEY_SELECTION, 0);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getContext());
        builder.setTitle(mTitle)
                .setSingleChoiceItems(mItems, mSelection, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped index into mItems, so tapping the third item passes
                        // 2.
                        if (mOnSelectItemListener != null) {
                            mOnSelectItemListener.onClick(dialog, which);
                        }
                        // dismiss() does not count as a cancel, so making a selection never
                        // triggers the cancel listener.
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Runs only when the dialog is cancelled, such as by the back key or an outside touch.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (mOnCancelClickListener != null) {
            mOnCancelClickListener.onCancel(dialog);
        }
    }

    /**
     * Despite the name, this overload sets the cancel listener. A one-parameter lambda resolves
     * here, and a two-parameter lambda resolves to the overload below.
     */
    public void setOnSelectItemListener(DialogInterface.OnCancelListener mOnCancelClickListener) {
        this.mOnCancelClickListener = mOnCancelClickListener;
    }

    public void setOnSelectItemListener(DialogInterface.OnClickListener mOnSelectItemListener) {
        this.mOnSelectItemListener = mOnSelectItemListener;
    }
}
