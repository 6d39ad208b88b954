/*
 * Holds typed references to a card-rooted row and its arrow icon, status icon, count text and name
 * text. Both inflate overloads build the view tree and pass it to bind, which resolves each child
 * once so callers can use the public fields directly. If any of the four IDs is absent, bind
 * throws instead of returning a partial binding.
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

public final class ItemEcuDtcsBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView ivArrowNext;

    @NonNull
    public final ImageView ivStatusIcon;

    @NonNull
    public final TextView tvDtcCount;

    @NonNull
    public final TextView tvEcuName;

    private ItemEcuDtcsBinding(@NonNull CardView rootView, @NonNull ImageView ivArrowNext,
            @NonNull ImageView ivStatusIcon, @NonNull TextView tvDtcCount,
            @NonNull TextView tvEcuName) {
        this.rootView = rootView;
        this.ivArrowNext = ivArrowNext;
        this.ivStatusIcon = ivStatusIcon;
        this.tvDtcCount = tvDtcCount;
        this.tvEcuName = tvEcuName;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEcuDtcsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEcuDtcsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the root's layout_* attributes resolve against it. Attaching stays
        // false because LayoutInflater would then return the parent, not the new root that bind
        // needs.
        View root = inflater.inflate(R.layout.item_ecu_dtcs, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEcuDtcsBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its ID in id before searching, so a break leaves id naming the first
        // view not found, in field order.
        missingId: {
            id = R.id.iv_arrow_next;
            ImageView ivArrowNext = ViewBindings.findChildViewById(rootView, id);
            if (ivArrowNext == null) {
                break missingId;
            }

            id = R.id.iv_status_icon;
            ImageView ivStatusIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivStatusIcon == null) {
                break missingId;
            }

            id = R.id.tv_dtc_count;
            TextView tvDtcCount = ViewBindings.findChildViewById(rootView, id);
            if (tvDtcCount == null) {
                break missingId;
            }

            id = R.id.tv_ecu_name;
            TextView tvEcuName = ViewBindings.findChildViewById(rootView, id);
            if (tvEcuName == null) {
                break missingId;
            }

            // Throws ClassCastException unless the root is a CardView.
            return new ItemEcuDtcsBinding((CardView) rootView, ivArrowNext, ivStatusIcon,
                    tvDtcCount, tvEcuName);
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
