/*
 * Binds a RelativeLayout-rooted layout holding next and previous buttons plus a title text and a
 * value text, so callers wire clicks and set text through fields rather than ID lookups. Instances
 * come only from inflate or bind. bind checks the four IDs in order and throws on the first one
 * absent, so a returned instance never holds a null view.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ItemFreezeFrameConfigurationBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which the ViewBinding interface requires.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatButton btnNext;

    @NonNull
    public final AppCompatButton btnPrevious;

    @NonNull
    public final TextView tvEcuTitle;

    @NonNull
    public final TextView tvFrameValue;

    private ItemFreezeFrameConfigurationBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatButton btnNext, @NonNull AppCompatButton btnPrevious,
            @NonNull TextView tvEcuTitle, @NonNull TextView tvFrameValue) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.btnPrevious = btnPrevious;
        this.tvEcuTitle = tvEcuTitle;
        this.tvFrameValue = tvFrameValue;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFreezeFrameConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFreezeFrameConfigurationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters for the root's layout_* attributes; attaching
        // here would make inflate return the parent, so it is done separately.
        View root = inflater.inflate(R.layout.item_freeze_frame_configuration, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFreezeFrameConfigurationBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block gives one shared failure path: any null result breaks out past the
        // return, with id still holding the ID just searched.
        missingId: {
            id = R.id.btn_next;
            AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.btn_previous;
            AppCompatButton btnPrevious = ViewBindings.findChildViewById(rootView, id);
            if (btnPrevious == null) {
                break missingId;
            }

            id = R.id.tv_ecu_title;
            TextView tvEcuTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvEcuTitle == null) {
                break missingId;
            }

            id = R.id.tv_frame_value;
            TextView tvFrameValue = ViewBindings.findChildViewById(rootView, id);
            if (tvFrameValue == null) {
                break missingId;
            }

            // The cast assumes the layout's root element is a RelativeLayout.
            return new ItemFreezeFrameConfigurationBinding((RelativeLayout) rootView, btnNext,
                    btnPrevious, tvEcuTitle, tvFrameValue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
