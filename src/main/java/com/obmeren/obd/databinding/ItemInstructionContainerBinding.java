/*
 * Binds a LinearLayout-rooted layout that wraps a CardView and an instruction TextView, so callers
 * can reach both without searching by ID. The inflate overloads only build the tree and defer to
 * bind. bind performs the lookups in order and throws on the first missing view instead of
 * returning a partly filled binding.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ItemInstructionContainerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CardView cvDtcItem;

    @NonNull
    public final TextView tvInstruction;

    private ItemInstructionContainerBinding(@NonNull LinearLayout rootView,
            @NonNull CardView cvDtcItem, @NonNull TextView tvInstruction) {
        this.rootView = rootView;
        this.cvDtcItem = cvDtcItem;
        this.tvInstruction = tvInstruction;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemInstructionContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means the root's layout_* attributes are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemInstructionContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent feeds layout parameters only; attaching through the inflater would hand back the
        // parent, not the root that bind needs.
        View root = inflater.inflate(R.layout.item_instruction_container, parent, false);
        if (attachToParent) {
            // Needs parent to be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemInstructionContainerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.cv_dtc_item;
            CardView cvDtcItem = ViewBindings.findChildViewById(rootView, id);
            if (cvDtcItem == null) {
                break missingId;
            }

            id = R.id.tv_instruction;
            TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
            if (tvInstruction == null) {
                break missingId;
            }

            // The cast assumes the root element is a LinearLayout; any other root type throws
            // ClassCastException.
            return new ItemInstructionContainerBinding((LinearLayout) rootView, cvDtcItem,
                    tvInstruction);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
