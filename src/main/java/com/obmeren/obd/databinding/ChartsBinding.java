/*
 * Binds the charts layout, a LinearLayout root holding one LineChart from the charting library.
 * bind finds the chart by id and throws a NullPointerException naming mLineChart when it is
 * absent.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.obmeren.obd.R;

public final class ChartsBinding implements ViewBinding {
    public final LineChart mLineChart;
    private final LinearLayout rootView;

    private ChartsBinding(LinearLayout linearLayout, LineChart lineChart) {
        this.rootView = linearLayout;
        this.mLineChart = lineChart;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ChartsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ChartsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false; the root is attached by addView only when attachToParent is true,
        // which then needs a non-null parent.
        View root = inflater.inflate(R.layout.charts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * With a single lookup there is no id to track, so the failure message uses R.id.mLineChart
     * directly.
     */
    public static ChartsBinding bind(View rootView) {
        LineChart lineChart = (LineChart) ViewBindings.findChildViewById(rootView, R.id.mLineChart);
        if (lineChart != null) {
            // Fails with a ClassCastException if the root is not a LinearLayout.
            return new ChartsBinding((LinearLayout) rootView, lineChart);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.mLineChart)));
    }
}
