/*
 * Binds the dialog_user_guide layout, exposing its three buttons, a button container and the title
 * and description text views as final fields on a RelativeLayout root. inflate builds the view
 * tree, and bind fetches the six children in a fixed order and passes them to the private
 * constructor, so an instance exists only once every view was found. The first id not found stops
 * the search and is reported by name in a NullPointerException.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class DialogUserGuideBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatButton btnCancel;

    @NonNull
    public final AppCompatButton btnNext;

    @NonNull
    public final AppCompatButton btnPrevious;

    @NonNull
    public final LinearLayout containerBtn;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvTitle;

    private DialogUserGuideBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatButton btnCancel,
            @NonNull AppCompatButton btnNext, @NonNull AppCompatButton btnPrevious,
            @NonNull LinearLayout containerBtn, @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnNext = btnNext;
        this.btnPrevious = btnPrevious;
        this.containerBtn = containerBtn;
        this.tvDescription = tvDescription;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogUserGuideBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogUserGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false and adding the view afterwards means bind always
        // receives the layout root itself, not the parent that inflate returns when it attaches.
        View root = inflater.inflate(R.layout.dialog_user_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogUserGuideBinding bind(@NonNull View rootView) {
        // Leaving the block means the view with the current id is missing.
        int id;
        missingId: {
            // id is reassigned before each lookup so that, when a lookup returns null and breaks
            // out, the failure path names the view that was missing.
            id = R.id.btn_cancel;
            AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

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

            // The container is required like the buttons, so a layout that keeps the buttons but
            // drops the container id still fails here.
            id = R.id.container_btn;
            LinearLayout containerBtn = ViewBindings.findChildViewById(rootView, id);
            if (containerBtn == null) {
                break missingId;
            }

            id = R.id.tv_description;
            TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // This line is reached only when all six lookups succeeded; the cast requires the root
            // to be a RelativeLayout.
            return new DialogUserGuideBinding((RelativeLayout) rootView, btnCancel, btnNext, btnPrevious,
                    containerBtn, tvDescription, tvTitle);
        }
        // This runs only after a break, so id holds the first missing view: if btn_next is absent,
        // the message ends with the btn_next resource name and the later ids are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
