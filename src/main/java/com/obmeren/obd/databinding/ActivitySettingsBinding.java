/*
 * Binds the activity_settings layout, whose ConstraintLayout root holds two FrameLayouts,
 * ad_container and content, that are found by id. inflate builds the tree and hands the root to
 * bind, which returns a holder only when both views are present and otherwise throws a
 * NullPointerException naming the one that is missing.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ActivitySettingsBinding implements ViewBinding {
    public final FrameLayout adContainer;
    public final FrameLayout content;
    private final ConstraintLayout rootView;

    private ActivitySettingsBinding(ConstraintLayout rootView, FrameLayout adContainer, FrameLayout content) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.content = content;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is always false, so a non-null parent only supplies layout parameters; addView
     * attaches the root when asked, and a null parent with attachToParent true fails there.
     */
    public static ActivitySettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySettingsBinding bind(View rootView) {
        // A missing ad container is reported under ad_container; id moves on to content only after
        // that lookup succeeds.
        int id = R.id.ad_container;
        FrameLayout adContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.ad_container);
        if (adContainer != null) {
            id = R.id.content;
            FrameLayout content = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.content);
            if (content != null) {
                // Fails with a ClassCastException if the inflated root is not a ConstraintLayout.
                return new ActivitySettingsBinding((ConstraintLayout) rootView, adContainer, content);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
