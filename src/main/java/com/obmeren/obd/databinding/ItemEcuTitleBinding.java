/*
 * Wraps a layout rooted in a RelativeLayout that must contain one TextView, which bind looks up
 * once and exposes as a field; the inflate overloads create the tree and delegate to bind.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ItemEcuTitleBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView tvEcuTitle;

    private ItemEcuTitleBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvEcuTitle) {
        this.rootView = rootView;
        this.tvEcuTitle = tvEcuTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEcuTitleBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater does not apply the root's layout_* attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEcuTitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here, because attaching would make LayoutInflater return the
        // parent instead of the root that bind expects; attaching is done by hand below.
        View root = inflater.inflate(R.layout.item_ecu_title, parent, false);
        if (attachToParent) {
            // Requires parent to be non-null on this path.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEcuTitleBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_ecu_title;
            TextView tvEcuTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvEcuTitle == null) {
                break missingId;
            }

            // The root must be a RelativeLayout or the cast throws.
            return new ItemEcuTitleBinding((RelativeLayout) rootView, tvEcuTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
