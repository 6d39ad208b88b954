/*
 * Binds fixed_tab_layout, whose root view is itself a TabLayout, so the single public field and
 * getRoot return the same object. Both inflate overloads end in bind, which does no child lookups
 * and only checks and casts the root.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.obmeren.obd.R;

public final class FixedTabLayoutBinding implements ViewBinding {
    @NonNull
    private final TabLayout rootView;

    @NonNull
    public final TabLayout actionbarTablayout;

    private FixedTabLayoutBinding(@NonNull TabLayout rootView, @NonNull TabLayout actionbarTablayout) {
        this.rootView = rootView;
        this.actionbarTablayout = actionbarTablayout;
    }

    @Override
    @NonNull
    public TabLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FixedTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FixedTabLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fixed_tab_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FixedTabLayoutBinding bind(@NonNull View rootView) {
        // A null root fails here, with the parameter name as the message, before the cast is
        // tried.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The field and the root are one view; a root of any other type throws ClassCastException.
        TabLayout actionbarTablayout = (TabLayout) rootView;

        return new FixedTabLayoutBinding((TabLayout) rootView, actionbarTablayout);
    }
}
