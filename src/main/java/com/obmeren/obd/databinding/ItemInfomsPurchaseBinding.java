/*
 * Gives typed access to a CardView-rooted layout that holds a single message TextView. inflate
 * builds the tree, and bind checks for the TextView, throwing an exception that names its ID when
 * it is absent.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ItemInfomsPurchaseBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView tvMessage;

    private ItemInfomsPurchaseBinding(@NonNull CardView rootView, @NonNull TextView tvMessage) {
        this.rootView = rootView;
        this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemInfomsPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout_* attributes are dropped during inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemInfomsPurchaseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is handled after inflation, since inflating with attach set would return the
        // parent rather than the card.
        View root = inflater.inflate(R.layout.item_infoms_purchase, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemInfomsPurchaseBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_message;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            // The root must be a CardView, or the cast throws.
            return new ItemInfomsPurchaseBinding((CardView) rootView, tvMessage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here means callers never receive a binding with a null tvMessage.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
