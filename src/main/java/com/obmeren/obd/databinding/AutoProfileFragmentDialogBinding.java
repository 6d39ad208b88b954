/*
 * Binds the auto_profile_fragment_dialog layout, a LinearLayout root holding an AppCompatButton
 * and a ListView that are found by id. inflate builds the tree and hands the root to bind, which
 * returns a holder only when both are present and otherwise throws a NullPointerException naming
 * the missing view.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class AutoProfileFragmentDialogBinding implements ViewBinding {
    public final AppCompatButton btnAutoProfileCreateProfile;
    public final ListView lvAutoProfileDialog;
    private final LinearLayout rootView;

    /**
     * Parameters arrive in the order root, button, list, matching the single call in bind.
     */
    private AutoProfileFragmentDialogBinding(LinearLayout linearLayout, AppCompatButton appCompatButton, ListView listView) {
        this.rootView = linearLayout;
        this.btnAutoProfileCreateProfile = appCompatButton;
        this.lvAutoProfileDialog = listView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static AutoProfileFragmentDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is always false, so parent only lends layout parameters; addView attaches the
     * root when attachToParent is true, which needs a non-null parent.
     */
    public static AutoProfileFragmentDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.auto_profile_fragment_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AutoProfileFragmentDialogBinding bind(View rootView) {
        // A missing button is reported under btn_auto_profile_create_profile; id moves to the list
        // view only once the button is found.
        int id = R.id.btn_auto_profile_create_profile;
        AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.btn_auto_profile_create_profile);
        if (appCompatButton != null) {
            id = R.id.lv_auto_profile_dialog;
            ListView listView = (ListView) ViewBindings.findChildViewById(rootView, R.id.lv_auto_profile_dialog);
            if (listView != null) {
                // Fails with a ClassCastException if the root is not a LinearLayout.
                return new AutoProfileFragmentDialogBinding((LinearLayout) rootView, appCompatButton, listView);
            }
        }
        // Only one view is named even when both are missing, since the button is checked first.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
