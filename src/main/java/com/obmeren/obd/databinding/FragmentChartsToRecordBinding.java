/*
 * Binds fragment_charts_to_record, which holds a loading indicator and a RecyclerView beneath a
 * RelativeLayout root. inflate creates the views and always passes them to bind, which finds both
 * children by id before building the instance, so the public fields are never null. A missing
 * child stops binding with a NullPointerException that names its resource id.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.obmeren.obd.R;

public final class FragmentChartsToRecordBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearProgressIndicator lpiLoading;

    @NonNull
    public final RecyclerView rvCharts;

    private FragmentChartsToRecordBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearProgressIndicator lpiLoading, @NonNull RecyclerView rvCharts) {
        this.rootView = rootView;
        this.lpiLoading = lpiLoading;
        this.rvCharts = rvCharts;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChartsToRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentChartsToRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies only layout params here; the view is attached below only when
        // attachToParent is true, and then the parent must not be null.
        View root = inflater.inflate(R.layout.fragment_charts_to_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChartsToRecordBinding bind(@NonNull View rootView) {
        // Leaving the block means the view with the current id is missing.
        int id;
        missingId: {
            // lpi_loading is checked before rv_charts, so if both are absent only lpi_loading
            // appears in the error.
            id = R.id.lpi_loading;
            LinearProgressIndicator lpiLoading = ViewBindings.findChildViewById(rootView, id);
            if (lpiLoading == null) {
                break missingId;
            }

            id = R.id.rv_charts;
            RecyclerView rvCharts = ViewBindings.findChildViewById(rootView, id);
            if (rvCharts == null) {
                break missingId;
            }

            // The root must be a RelativeLayout for this cast to succeed.
            return new FragmentChartsToRecordBinding((RelativeLayout) rootView, lpiLoading, rvCharts);
        }
        // Reached only through a break; the stored int id is resolved to its resource name for the
        // error text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
