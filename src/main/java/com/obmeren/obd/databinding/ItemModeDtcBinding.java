/*
 * Binds a LinearLayout-rooted layout with two CheckedTextViews, their LinearLayout container, a
 * CardView and an instruction TextView. Callers create it through inflate, which builds the tree
 * and calls bind, or call bind on a view already inflated. bind resolves the five IDs in a fixed
 * order and throws on the first one absent, so every public field of a returned instance is
 * non-null.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ItemModeDtcBinding implements ViewBinding {
    /**
     * Returned by getRoot, as the ViewBinding interface requires.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckedTextView chbModeDefault;

    @NonNull
    public final CheckedTextView chbModeExtended;

    @NonNull
    public final CardView cvDtcItem;

    @NonNull
    public final LinearLayout llModeContainer;

    @NonNull
    public final TextView tvInstruction;

    private ItemModeDtcBinding(@NonNull LinearLayout rootView,
            @NonNull CheckedTextView chbModeDefault, @NonNull CheckedTextView chbModeExtended,
            @NonNull CardView cvDtcItem, @NonNull LinearLayout llModeContainer,
            @NonNull TextView tvInstruction) {
        this.rootView = rootView;
        this.chbModeDefault = chbModeDefault;
        this.chbModeExtended = chbModeExtended;
        this.cvDtcItem = cvDtcItem;
        this.llModeContainer = llModeContainer;
        this.tvInstruction = tvInstruction;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemModeDtcBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means LayoutInflater ignores the root's layout_* attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemModeDtcBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only for layout parameters; attaching through the inflater would return
        // the parent instead of the root that bind needs.
        View root = inflater.inflate(R.layout.item_mode_dtc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemModeDtcBinding bind(@NonNull View rootView) {
        int id;
        // Setting id before each lookup lets a break reach the error path with id naming the view
        // that was not found; chb_mode_default is checked first and tv_instruction last.
        missingId: {
            id = R.id.chb_mode_default;
            CheckedTextView chbModeDefault = ViewBindings.findChildViewById(rootView, id);
            if (chbModeDefault == null) {
                break missingId;
            }

            id = R.id.chb_mode_extended;
            CheckedTextView chbModeExtended = ViewBindings.findChildViewById(rootView, id);
            if (chbModeExtended == null) {
                break missingId;
            }

            id = R.id.cv_dtc_item;
            CardView cvDtcItem = ViewBindings.findChildViewById(rootView, id);
            if (cvDtcItem == null) {
                break missingId;
            }

            id = R.id.ll_mode_container;
            LinearLayout llModeContainer = ViewBindings.findChildViewById(rootView, id);
            if (llModeContainer == null) {
                break missingId;
            }

            id = R.id.tv_instruction;
            TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
            if (tvInstruction == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout.
            return new ItemModeDtcBinding((LinearLayout) rootView, chbModeDefault, chbModeExtended,
                    cvDtcItem, llModeContainer, tvInstruction);
        }
        // getResourceName gives the ID's package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
