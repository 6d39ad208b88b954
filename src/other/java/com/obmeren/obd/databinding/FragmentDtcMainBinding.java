/*
 * Binds fragment_dtc_main, which holds a loading indicator, an item RecyclerView and a profile
 * text view under a ConstraintLayout root. inflate creates the tree and passes it to bind, which
 * finds the three children in order and only then builds the instance, so its fields are never
 * null. A missing child ends binding with a NullPointerException that names the first absent id.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.obmeren.obd.R;

public final class FragmentDtcMainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearProgressIndicator lpiLoading;

    @NonNull
    public final RecyclerView rvDtcMainItems;

    @NonNull
    public final TextView tvProfile;

    private FragmentDtcMainBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearProgressIndicator lpiLoading, @NonNull RecyclerView rvDtcMainItems,
            @NonNull TextView tvProfile) {
        this.rootView = rootView;
        this.lpiLoading = lpiLoading;
        this.rvDtcMainItems = rvDtcMainItems;
        this.tvProfile = tvProfile;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDtcMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDtcMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false makes inflate return this layout's root rather than the parent, so
        // bind receives the right view; attaching happens below only on request.
        View root = inflater.inflate(R.layout.fragment_dtc_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDtcMainBinding bind(@NonNull View rootView) {
        // Leaving the block means the view with the current id is missing.
        int id;
        missingId: {
            // Lookup order is lpi_loading, rv_dtc_main_items, then tv_profile; the first one that
            // returns null decides which id the error reports.
            id = R.id.lpi_loading;
            LinearProgressIndicator lpiLoading = ViewBindings.findChildViewById(rootView, id);
            if (lpiLoading == null) {
                break missingId;
            }

            id = R.id.rv_dtc_main_items;
            RecyclerView rvDtcMainItems = ViewBindings.findChildViewById(rootView, id);
            if (rvDtcMainItems == null) {
                break missingId;
            }

            id = R.id.tv_profile;
            TextView tvProfile = ViewBindings.findChildViewById(rootView, id);
            if (tvProfile == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException even
            // though all three children were found.
            return new FragmentDtcMainBinding((ConstraintLayout) rootView, lpiLoading, rvDtcMainItems, tvProfile);
        }
        // Reached only through a break; with id set to R.id.tv_profile, for instance, the message
        // ends with the full resource name of tv_profile.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
