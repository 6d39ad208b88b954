/*
 * Binds drawer_header, a FrameLayout that holds two text views and an image view. Callers use
 * inflate, or call bind on a header view that is already inflated, and bind looks up the three
 * children in order before the private constructor stores them. When one is missing, the id of the
 * first absent view is turned into its resource name and thrown in a NullPointerException.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class DrawerHeaderBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView appName;

    @NonNull
    public final TextView appVersion;

    @NonNull
    public final ImageView ivLogo;

    private DrawerHeaderBinding(@NonNull FrameLayout rootView, @NonNull TextView appName,
            @NonNull TextView appVersion, @NonNull ImageView ivLogo) {
        this.rootView = rootView;
        this.appName = appName;
        this.appVersion = appVersion;
        this.ivLogo = ivLogo;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DrawerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DrawerHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the returned view is the header root itself, and the manual
        // addView below attaches it only when asked.
        View root = inflater.inflate(R.layout.drawer_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DrawerHeaderBinding bind(@NonNull View rootView) {
        // Leaving the block means the view with the current id is missing.
        int id;
        missingId: {
            // Lookups search below rootView and return null when no match exists, which each check
            // turns into a break.
            id = R.id.app_name;
            TextView appName = ViewBindings.findChildViewById(rootView, id);
            if (appName == null) {
                break missingId;
            }

            id = R.id.app_version;
            TextView appVersion = ViewBindings.findChildViewById(rootView, id);
            if (appVersion == null) {
                break missingId;
            }

            id = R.id.iv_logo;
            ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            // The cast requires the root to be a FrameLayout.
            return new DrawerHeaderBinding((FrameLayout) rootView, appName, appVersion, ivLogo);
        }
        // id still holds the view whose lookup failed, for example app_version when app_name was
        // found but app_version was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
