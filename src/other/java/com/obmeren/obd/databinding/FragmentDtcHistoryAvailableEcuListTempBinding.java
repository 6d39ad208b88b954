/*
 * Binds fragment_dtc_history_available_ecu_list_temp, whose ConstraintLayout root contains a
 * ScrollView, an ECU list RecyclerView, three status and count text views, an infinite loading
 * indicator, an ad card and a barrier. inflate produces the tree and passes it to bind, which
 * fetches eight children in order and builds the instance only when all are present. The first
 * missing id stops binding with a NullPointerException that carries its resource name.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.obmeren.obd.R;

public final class FragmentDtcHistoryAvailableEcuListTempBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Barrier barrierAdRv;

    @NonNull
    public final CardView cardAdContainerNativeTemplate;

    @NonNull
    public final LinearProgressIndicator lpiInfiniteLoading;

    @NonNull
    public final RecyclerView rvEcuDtcList;

    @NonNull
    public final TextView tvConnectionStatus;

    @NonNull
    public final TextView tvTroublesCount;

    @NonNull
    public final TextView tvUnitsCount;

    @NonNull
    public final ScrollView vgDataContainer;

    /**
     * Private, so instances come only from bind, which passes a found view for each of the eight
     * parameters.
     */
    private FragmentDtcHistoryAvailableEcuListTempBinding(@NonNull ConstraintLayout rootView,
            @NonNull Barrier barrierAdRv, @NonNull CardView cardAdContainerNativeTemplate,
            @NonNull LinearProgressIndicator lpiInfiniteLoading, @NonNull RecyclerView rvEcuDtcList,
            @NonNull TextView tvConnectionStatus, @NonNull TextView tvTroublesCount,
            @NonNull TextView tvUnitsCount, @NonNull ScrollView vgDataContainer) {
        this.rootView = rootView;
        this.barrierAdRv = barrierAdRv;
        this.cardAdContainerNativeTemplate = cardAdContainerNativeTemplate;
        this.lpiInfiniteLoading = lpiInfiniteLoading;
        this.rvEcuDtcList = rvEcuDtcList;
        this.tvConnectionStatus = tvConnectionStatus;
        this.tvTroublesCount = tvTroublesCount;
        this.tvUnitsCount = tvUnitsCount;
        this.vgDataContainer = vgDataContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDtcHistoryAvailableEcuListTempBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDtcHistoryAvailableEcuListTempBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params during inflation; attaching is a separate step
        // below that requires a non-null parent when requested.
        View root = inflater.inflate(R.layout.fragment_dtc_history_available_ecu_list_temp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDtcHistoryAvailableEcuListTempBinding bind(@NonNull View rootView) {
        // Leaving the block means the view with the current id is missing.
        int id;
        missingId: {
            // Each lookup records its id first, so the failure path after the block can name the
            // exact view that was absent.
            id = R.id.barrier_ad_rv;
            Barrier barrierAdRv = ViewBindings.findChildViewById(rootView, id);
            if (barrierAdRv == null) {
                break missingId;
            }

            id = R.id.card_ad_container_native_template;
            CardView cardAdContainerNativeTemplate = ViewBindings.findChildViewById(rootView, id);
            if (cardAdContainerNativeTemplate == null) {
                break missingId;
            }

            // The loading indicator's id here is lpi_infinite_loading, not the lpi_loading used by
            // other layouts, so a layout using the other name fails at this lookup.
            id = R.id.lpi_infinite_loading;
            LinearProgressIndicator lpiInfiniteLoading = ViewBindings.findChildViewById(rootView, id);
            if (lpiInfiniteLoading == null) {
                break missingId;
            }

            id = R.id.rv_ecu_dtc_list;
            RecyclerView rvEcuDtcList = ViewBindings.findChildViewById(rootView, id);
            if (rvEcuDtcList == null) {
                break missingId;
            }

            id = R.id.tv_connection_status;
            TextView tvConnectionStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvConnectionStatus == null) {
                break missingId;
            }

            // tv_troubles_count and tv_units_count are both TextViews; swapping them in the
            // constructor call would compile but bind each field to the other view.
            id = R.id.tv_troubles_count;
            TextView tvTroublesCount = ViewBindings.findChildViewById(rootView, id);
            if (tvTroublesCount == null) {
                break missingId;
            }

            id = R.id.tv_units_count;
            TextView tvUnitsCount = ViewBindings.findChildViewById(rootView, id);
            if (tvUnitsCount == null) {
                break missingId;
            }

            id = R.id.vg_data_container;
            // The view found for vg_data_container is assigned to a ScrollView variable, so a view
            // of an unrelated class under this id throws ClassCastException at this line.
            ScrollView vgDataContainer = ViewBindings.findChildViewById(rootView, id);
            if (vgDataContainer == null) {
                break missingId;
            }

            // This runs only after all eight lookups succeed; the root must be a ConstraintLayout
            // for the cast.
            return new FragmentDtcHistoryAvailableEcuListTempBinding((ConstraintLayout) rootView, barrierAdRv,
                    cardAdContainerNativeTemplate, lpiInfiniteLoading, rvEcuDtcList, tvConnectionStatus,
                    tvTroublesCount, tvUnitsCount, vgDataContainer);
        }
        // For example, if tv_units_count is absent, the first six lookups passed,
        // vg_data_container is never checked, and the message names tv_units_count.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
