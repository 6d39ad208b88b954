/*
 * Holds the card root of a row layout together with its status icon, subhead text and title text,
 * so an adapter or screen can fill the row through fields. Views are resolved once in bind, which
 * either inflate overload reaches. A missing ID ends in an exception rather than a null field.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ItemMainBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView ivStatusIcon;

    @NonNull
    public final TextView tvSubhead;

    @NonNull
    public final TextView tvTitle;

    private ItemMainBinding(@NonNull CardView rootView, @NonNull ImageView ivStatusIcon,
            @NonNull TextView tvSubhead, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivStatusIcon = ivStatusIcon;
        this.tvSubhead = tvSubhead;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root's layout_* attributes are ignored.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so inflate returns the new root; with true it would return the
        // parent, and bind would search the wrong view.
        View root = inflater.inflate(R.layout.item_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMainBinding bind(@NonNull View rootView) {
        int id;
        // On a null lookup, break skips to the error path with id still set to the view just
        // searched, so the message names that view.
        missingId: {
            id = R.id.iv_status_icon;
            ImageView ivStatusIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivStatusIcon == null) {
                break missingId;
            }

            id = R.id.tv_subhead;
            TextView tvSubhead = ViewBindings.findChildViewById(rootView, id);
            if (tvSubhead == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The CardView cast fails if the layout root is another type.
            return new ItemMainBinding((CardView) rootView, ivStatusIcon, tvSubhead, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
