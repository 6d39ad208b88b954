/*
 * Binds the activity_vehicle_info layout: a RelativeLayout root holding a FrameLayout, a CardView,
 * two LinearLayouts and a TextView, each found by id. inflate builds the tree and hands the root
 * to bind, which returns a holder only when all five child views are present. Otherwise it throws
 * a NullPointerException naming the first one it could not find.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ActivityVehicleInfoBinding implements ViewBinding {
    public final FrameLayout adContainer;
    public final CardView cardAdContainerNativeTemplate;
    public final LinearLayout llDtc;
    public final LinearLayout llOtherInfo;
    private final RelativeLayout rootView;
    public final TextView tvDtc;

    private ActivityVehicleInfoBinding(RelativeLayout rootView, FrameLayout adContainer, CardView cardAdContainerNativeTemplate, LinearLayout llDtc, LinearLayout llOtherInfo, TextView tvDtc) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.cardAdContainerNativeTemplate = cardAdContainerNativeTemplate;
        this.llDtc = llDtc;
        this.llOtherInfo = llOtherInfo;
        this.tvDtc = tvDtc;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ActivityVehicleInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is always false, so a non-null parent only supplies layout parameters; the root
     * is added to parent afterwards when attachToParent is true, and a null parent then fails at
     * addView.
     */
    public static ActivityVehicleInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_vehicle_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks views up in the order ad_container, card_ad_container_native_template, ll_dtc,
     * ll_other_info, tv_dtc; each step sets id before its lookup so a failure is reported under
     * the right name.
     */
    public static ActivityVehicleInfoBinding bind(View rootView) {
        int id = R.id.ad_container;
        FrameLayout adContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.ad_container);
        if (adContainer != null) {
            id = R.id.card_ad_container_native_template;
            CardView cardAdContainerNativeTemplate = (CardView) ViewBindings.findChildViewById(rootView, R.id.card_ad_container_native_template);
            if (cardAdContainerNativeTemplate != null) {
                id = R.id.ll_dtc;
                LinearLayout llDtc = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_dtc);
                if (llDtc != null) {
                    id = R.id.ll_other_info;
                    LinearLayout llOtherInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_other_info);
                    if (llOtherInfo != null) {
                        id = R.id.tv_dtc;
                        // Any subclass of TextView in the layout, such as an AppCompatTextView,
                        // also passes this cast.
                        TextView tvDtc = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_dtc);
                        if (tvDtc != null) {
                            // Fails with a ClassCastException if the root is not a RelativeLayout.
                            return new ActivityVehicleInfoBinding((RelativeLayout) rootView, adContainer, cardAdContainerNativeTemplate, llDtc, llOtherInfo, tvDtc);
                        }
                    }
                }
            }
        }
        // Only the first gap is reported: if ll_dtc and tv_dtc were both missing, id would still
        // be R.id.ll_dtc, because the chain stops at that check.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
