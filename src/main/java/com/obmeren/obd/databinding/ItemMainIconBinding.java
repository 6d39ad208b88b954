/*
 * Wraps a LinearLayout-rooted layout containing one Button, which bind finds once and exposes as a
 * field; both inflate overloads end in bind.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ItemMainIconBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnMainIcon;

    private ItemMainIconBinding(@NonNull LinearLayout rootView, @NonNull Button btnMainIcon) {
        this.rootView = rootView;
        this.btnMainIcon = btnMainIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMainIconBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_* attributes are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMainIconBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the root, not the parent, comes back for bind; attaching
        // happens below if asked.
        View root = inflater.inflate(R.layout.item_main_icon, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if parent is null while attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMainIconBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btn_main_icon;
            Button btnMainIcon = ViewBindings.findChildViewById(rootView, id);
            if (btnMainIcon == null) {
                break missingId;
            }

            // Requires the root to be a LinearLayout, else the cast throws.
            return new ItemMainIconBinding((LinearLayout) rootView, btnMainIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only when the button's ID is absent; the message carries that ID's resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
