/*
 * Holds typed references to the popup's views so that callers need no findViewById. inflate builds
 * the layout and hands its root to bind, which finds each required child by id and fails at once
 * if one is missing. The root must be a LinearLayout, since bind casts it.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

/**
 * Binds view_popup_checkbox_question: a message, a "do not show again" check box and two buttons.
 */
public final class ViewPopupCheckboxQuestionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatCheckBox chbFlag;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView tvSubmit;

    /**
     * Private: instances come only from bind, after every view has been found.
     */
    private ViewPopupCheckboxQuestionBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatCheckBox chbFlag, @NonNull TextView tvCancel,
            @NonNull TextView tvMessage, @NonNull TextView tvSubmit) {
        this.rootView = rootView;
        this.chbFlag = chbFlag;
        this.tvCancel = tvCancel;
        this.tvMessage = tvMessage;
        this.tvSubmit = tvSubmit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewPopupCheckboxQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are ignored.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewPopupCheckboxQuestionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached, so the parent only resolves layout parameters. When
        // attachToParent is true the root is added afterwards, and parent must then be non-null.
        View root = inflater.inflate(R.layout.view_popup_checkbox_question, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewPopupCheckboxQuestionBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the missing view in the
        // exception.
        int id;
        missingId: {
            // The views are checked in this fixed order, and the first one missing ends the block.
            id = R.id.chb_flag;
            AppCompatCheckBox chbFlag = ViewBindings.findChildViewById(rootView, id);
            if (chbFlag == null) {
                break missingId;
            }

            id = R.id.tvCancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.tvSubmit;
            TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
            if (tvSubmit == null) {
                break missingId;
            }

            return new ViewPopupCheckboxQuestionBinding((LinearLayout) rootView, chbFlag, tvCancel,
                    tvMessage, tvSubmit);
        }
        // Example: a layout without the cancel button breaks at the second lookup, and the message
        // names the tvCancel id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
