/*
 * Wraps a RelativeLayout-rooted layout whose only bound child is a title TextView; inflate builds
 * the tree, and bind finds the TextView once or throws an exception naming its ID.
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

public final class ItemModeBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView tvTitle;

    private ItemModeBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemModeBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the root's layout_* attributes unapplied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemModeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done after inflation because an attaching inflate would return the parent,
        // not the root that bind needs.
        View root = inflater.inflate(R.layout.item_mode, parent, false);
        if (attachToParent) {
            // parent must be non-null on this path.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemModeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Casting requires the root element to be a RelativeLayout.
            return new ItemModeBinding((RelativeLayout) rootView, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning a binding whose tvTitle would be null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
