/*
 * Binds the fragment_scan_available_ecu_list layout: a ConstraintLayout root with an ECU DTC list,
 * a NestedScrollView container, a clear button, an ad card, two progress indicators and four
 * status texts. inflate builds the tree, and bind finds eleven children in declaration order,
 * throwing a NullPointerException that names the first absent ID. The resulting object only
 * exposes final references for callers to update.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.obmeren.obd.R;

public final class FragmentScanAvailableEcuListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Barrier helper from ConstraintLayout; it only positions other views by the edges of those it
   * references.
   */
  @NonNull
  public final Barrier barrierAdRv;

  @NonNull
  public final AppCompatButton btnDtcClear;

  @NonNull
  public final CardView cardAdContainerNativeTemplate;

  /**
   * lpiInfiniteLoading and lpiLoading are bound separately and are distinct views, so updating one
   * leaves the other untouched.
   */
  @NonNull
  public final LinearProgressIndicator lpiInfiniteLoading;

  @NonNull
  public final LinearProgressIndicator lpiLoading;

  @NonNull
  public final RecyclerView rvEcuDtcList;

  @NonNull
  public final TextView tvConnectionStatus;

  @NonNull
  public final TextView tvLoadingProgress;

  @NonNull
  public final TextView tvTroublesCount;

  @NonNull
  public final TextView tvUnitsCount;

  /**
   * Typed as NestedScrollView; the binding holds a reference only and does not decide what scrolls
   * inside it.
   */
  @NonNull
  public final NestedScrollView vgDataContainer;

  private FragmentScanAvailableEcuListBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierAdRv, @NonNull AppCompatButton btnDtcClear,
      @NonNull CardView cardAdContainerNativeTemplate,
      @NonNull LinearProgressIndicator lpiInfiniteLoading,
      @NonNull LinearProgressIndicator lpiLoading, @NonNull RecyclerView rvEcuDtcList,
      @NonNull TextView tvConnectionStatus, @NonNull TextView tvLoadingProgress,
      @NonNull TextView tvTroublesCount, @NonNull TextView tvUnitsCount,
      @NonNull NestedScrollView vgDataContainer) {
    this.rootView = rootView;
    this.barrierAdRv = barrierAdRv;
    this.btnDtcClear = btnDtcClear;
    this.cardAdContainerNativeTemplate = cardAdContainerNativeTemplate;
    this.lpiInfiniteLoading = lpiInfiniteLoading;
    this.lpiLoading = lpiLoading;
    this.rvEcuDtcList = rvEcuDtcList;
    this.tvConnectionStatus = tvConnectionStatus;
    this.tvLoadingProgress = tvLoadingProgress;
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
  public static FragmentScanAvailableEcuListBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates without a parent and never attaches, leaving attachment to
    // whoever receives getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanAvailableEcuListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed regardless of attachToParent, so the tree is never attached during
    // inflation. Adding it afterwards means bind always gets the layout root rather than the
    // parent, which inflate returns when attaching.
    View root = inflater.inflate(R.layout.fragment_scan_available_ecu_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanAvailableEcuListBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any missing view jumps past the return with id still set to that view's ID,
    // giving one shared error path instead of eleven throw statements.
    missingId: {
      id = R.id.barrier_ad_rv;
      Barrier barrierAdRv = ViewBindings.findChildViewById(rootView, id);
      if (barrierAdRv == null) {
        break missingId;
      }

      // btn_dtc_clear is also an ID in the read-and-clear layout; IDs are looked up only under
      // this rootView, so sharing a name across layouts does not mix them up.
      id = R.id.btn_dtc_clear;
      AppCompatButton btnDtcClear = ViewBindings.findChildViewById(rootView, id);
      if (btnDtcClear == null) {
        break missingId;
      }

      id = R.id.card_ad_container_native_template;
      CardView cardAdContainerNativeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (cardAdContainerNativeTemplate == null) {
        break missingId;
      }

      id = R.id.lpi_infinite_loading;
      LinearProgressIndicator lpiInfiniteLoading = ViewBindings.findChildViewById(rootView, id);
      if (lpiInfiniteLoading == null) {
        break missingId;
      }

      id = R.id.lpi_loading;
      LinearProgressIndicator lpiLoading = ViewBindings.findChildViewById(rootView, id);
      if (lpiLoading == null) {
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

      id = R.id.tv_loading_progress;
      TextView tvLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingProgress == null) {
        break missingId;
      }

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
      NestedScrollView vgDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (vgDataContainer == null) {
        break missingId;
      }

      // Only reached when every lookup returned a view; the cast requires a ConstraintLayout root
      // and otherwise throws ClassCastException.
      return new FragmentScanAvailableEcuListBinding((ConstraintLayout) rootView, barrierAdRv,
          btnDtcClear, cardAdContainerNativeTemplate, lpiInfiniteLoading, lpiLoading, rvEcuDtcList,
          tvConnectionStatus, tvLoadingProgress, tvTroublesCount, tvUnitsCount, vgDataContainer);
    }
    // Converts the numeric ID back to its resource name so the exception names the view that is
    // absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
