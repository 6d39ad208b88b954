/*
 * Binds fragment_dtc_diagnostic_details_history, whose ConstraintLayout root holds a loading
 * indicator, a history RecyclerView inside a NestedScrollView, a message area, an ad card with a
 * FrameLayout, and layout helper views. inflate always goes through bind, which looks up ten
 * children by id in a fixed order and only then calls the private constructor, so all ten fields
 * are set on any instance. A missing id ends the search at once and is reported by its resource
 * name in a NullPointerException.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.obmeren.obd.R;

public final class FragmentDtcDiagnosticDetailsHistoryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Barrier barrierAdRv;

    @NonNull
    public final Barrier barrierMessageAd;

    @NonNull
    public final CardView cardAdContainerNativeTemplate;

    @NonNull
    public final FrameLayout flDtcDiagnosticDetailsAdContainer;

    @NonNull
    public final Guideline guidelineCenter;

    @NonNull
    public final LinearProgressIndicator lpiLoading;

    @NonNull
    public final RecyclerView rvDtcDiagnosticHistoryItems;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final NestedScrollView vgDataContainer;

    /**
     * Typed as plain View, so the layout may use any view class for this id without the lookup
     * failing on a cast.
     */
    @NonNull
    public final View vgMessageContainer;

    private FragmentDtcDiagnosticDetailsHistoryBinding(@NonNull ConstraintLayout rootView,
            @NonNull Barrier barrierAdRv, @NonNull Barrier barrierMessageAd,
            @NonNull CardView cardAdContainerNativeTemplate,
            @NonNull FrameLayout flDtcDiagnosticDetailsAdContainer,
            @NonNull Guideline guidelineCenter, @NonNull LinearProgressIndicator lpiLoading,
            @NonNull RecyclerView rvDtcDiagnosticHistoryItems, @NonNull TextView tvMessage,
            @NonNull NestedScrollView vgDataContainer, @NonNull View vgMessageContainer) {
        this.rootView = rootView;
        this.barrierAdRv = barrierAdRv;
        this.barrierMessageAd = barrierMessageAd;
        this.cardAdContainerNativeTemplate = cardAdContainerNativeTemplate;
        this.flDtcDiagnosticDetailsAdContainer = flDtcDiagnosticDetailsAdContainer;
        this.guidelineCenter = guidelineCenter;
        this.lpiLoading = lpiLoading;
        this.rvDtcDiagnosticHistoryItems = rvDtcDiagnosticHistoryItems;
        this.tvMessage = tvMessage;
        this.vgDataContainer = vgDataContainer;
        this.vgMessageContainer = vgMessageContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDtcDiagnosticDetailsHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDtcDiagnosticDetailsHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the return value as this layout's root, which
        // bind needs for its casts and lookups.
        View root = inflater.inflate(R.layout.fragment_dtc_diagnostic_details_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDtcDiagnosticDetailsHistoryBinding bind(@NonNull View rootView) {
        // Leaving the block means the view with the current id is missing.
        int id;
        missingId: {
            // Barrier and Guideline are ConstraintLayout helper views, so they are found by id
            // like ordinary children and are just as required.
            id = R.id.barrier_ad_rv;
            Barrier barrierAdRv = ViewBindings.findChildViewById(rootView, id);
            if (barrierAdRv == null) {
                break missingId;
            }

            id = R.id.barrier_message_ad;
            Barrier barrierMessageAd = ViewBindings.findChildViewById(rootView, id);
            if (barrierMessageAd == null) {
                break missingId;
            }

            id = R.id.card_ad_container_native_template;
            CardView cardAdContainerNativeTemplate = ViewBindings.findChildViewById(rootView, id);
            if (cardAdContainerNativeTemplate == null) {
                break missingId;
            }

            id = R.id.fl_dtc_diagnostic_details_ad_container;
            FrameLayout flDtcDiagnosticDetailsAdContainer = ViewBindings.findChildViewById(rootView, id);
            if (flDtcDiagnosticDetailsAdContainer == null) {
                break missingId;
            }

            // The guideline is required like any other child: a layout without guideline_center
            // cannot be bound even if every visible view is present.
            id = R.id.guideline_center;
            Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
            if (guidelineCenter == null) {
                break missingId;
            }

            id = R.id.lpi_loading;
            LinearProgressIndicator lpiLoading = ViewBindings.findChildViewById(rootView, id);
            if (lpiLoading == null) {
                break missingId;
            }

            id = R.id.rv_dtc_diagnostic_history_items;
            RecyclerView rvDtcDiagnosticHistoryItems = ViewBindings.findChildViewById(rootView, id);
            if (rvDtcDiagnosticHistoryItems == null) {
                break missingId;
            }

            // tv_message is looked up only in this root's subtree, so the same id name in other
            // layouts does not interfere.
            id = R.id.tv_message;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.vg_data_container;
            NestedScrollView vgDataContainer = ViewBindings.findChildViewById(rootView, id);
            if (vgDataContainer == null) {
                break missingId;
            }

            id = R.id.vg_message_container;
            // This is the last lookup; getting past this check means all ten views exist.
            View vgMessageContainer = ViewBindings.findChildViewById(rootView, id);
            if (vgMessageContainer == null) {
                break missingId;
            }

            // The cast requires a ConstraintLayout root. The arguments must follow the
            // constructor's parameter order; the two Barriers share a type, so swapping them
            // compiles but binds each field to the other view.
            return new FragmentDtcDiagnosticDetailsHistoryBinding((ConstraintLayout) rootView, barrierAdRv,
                    barrierMessageAd, cardAdContainerNativeTemplate, flDtcDiagnosticDetailsAdContainer,
                    guidelineCenter, lpiLoading, rvDtcDiagnosticHistoryItems, tvMessage, vgDataContainer,
                    vgMessageContainer);
        }
        // If barrier_message_ad is missing, id still holds it because the break came right after
        // its lookup, the later eight ids are never examined, and the message ends with that
        // view's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
