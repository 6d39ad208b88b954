/*
 * Binds the activity_trip_log layout: a RelativeLayout root holding a FrameLayout, two EditTexts,
 * an ImageView, a LinearLayout and a DashboardViewPage. inflate builds the tree and passes the
 * root to bind, which looks up the child views by id in order and stops at the first missing one
 * with a NullPointerException naming it. The root is stored twice, as the private rootView and as
 * the public rvContainer, so both fields refer to one object.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;
import com.test.dash.dashtest.customview.custompage.DashboardViewPage;

public final class ActivityTripLogBinding implements ViewBinding {
    public final FrameLayout adContainer;
    public final EditText etDateFrom;
    public final EditText etDateTo;
    public final ImageView ivIcAbout;
    public final LinearLayout llDate;
    private final RelativeLayout rootView;
    /**
     * Same object as rootView, so any change made through it, such as visibility or children
     * added, also applies to getRoot().
     */
    public final RelativeLayout rvContainer;
    /**
     * The cast in bind fails with a ClassCastException if the layout's vp_trips view is of another
     * class.
     */
    public final DashboardViewPage vpTrips;

    private ActivityTripLogBinding(RelativeLayout rootView, FrameLayout adContainer, EditText etDateFrom, EditText etDateTo, ImageView ivIcAbout, LinearLayout llDate, RelativeLayout rvContainer, DashboardViewPage vpTrips) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.etDateFrom = etDateFrom;
        this.etDateTo = etDateTo;
        this.ivIcAbout = ivIcAbout;
        this.llDate = llDate;
        this.rvContainer = rvContainer;
        this.vpTrips = vpTrips;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ActivityTripLogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is always false, so a non-null parent only supplies layout parameters; addView
     * attaches the root when attachToParent is true, which needs a non-null parent.
     */
    public static ActivityTripLogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_trip_log, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Requires a RelativeLayout root. The root is cast once ll_date has been found and before
     * vp_trips is looked up, so a wrong root type throws a ClassCastException even when vp_trips
     * is also missing.
     */
    public static ActivityTripLogBinding bind(View rootView) {
        int id = R.id.ad_container;
        FrameLayout adContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.ad_container);
        if (adContainer != null) {
            id = R.id.et_date_from;
            EditText etDateFrom = (EditText) ViewBindings.findChildViewById(rootView, R.id.et_date_from);
            if (etDateFrom != null) {
                id = R.id.et_date_to;
                EditText etDateTo = (EditText) ViewBindings.findChildViewById(rootView, R.id.et_date_to);
                if (etDateTo != null) {
                    id = R.id.iv_ic_about;
                    ImageView ivIcAbout = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_ic_about);
                    if (ivIcAbout != null) {
                        id = R.id.ll_date;
                        LinearLayout llDate = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_date);
                        if (llDate != null) {
                            // The root layout itself is the rv_container view.
                            RelativeLayout rvContainer = (RelativeLayout) rootView;
                            // findChildViewById searches only below rootView, so the root could
                            // not be found by its own id that way; id therefore skips rv_container
                            // and goes straight from ll_date to vp_trips.
                            id = R.id.vp_trips;
                            DashboardViewPage vpTrips = (DashboardViewPage) ViewBindings.findChildViewById(rootView, R.id.vp_trips);
                            if (vpTrips != null) {
                                // rvContainer is passed twice, filling both the rootView parameter
                                // and the rvContainer parameter.
                                return new ActivityTripLogBinding(rvContainer, adContainer, etDateFrom, etDateTo, ivIcAbout, llDate, rvContainer, vpTrips);
                            }
                        }
                    }
                }
            }
        }
        // Example: if ll_date is missing, id is still R.id.ll_date, so the message names ll_date
        // and vp_trips is never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
