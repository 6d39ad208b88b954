/*
 * Holds typed references to the activity_list_dtc layout: a RelativeLayout root with three
 * buttons, a LinearLayout container and the rv_dtc_info RecyclerView. inflate builds the view tree
 * and passes it to bind, which resolves all five children by id. The binding object is only
 * created once every lookup succeeds; the first missing view makes bind throw with that view's
 * resource name.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmeren.obd.R;

public final class ActivityListDtcBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnDtc;

  @NonNull
  public final AppCompatButton btnDtcHistory;

  @NonNull
  public final AppCompatButton btnRewardedAd;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final RecyclerView rvDtcInfo;

  private ActivityListDtcBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatButton btnDtc,
      @NonNull AppCompatButton btnDtcHistory, @NonNull AppCompatButton btnRewardedAd,
      @NonNull LinearLayout llContainer, @NonNull RecyclerView rvDtcInfo) {
    this.rootView = rootView;
    this.btnDtc = btnDtc;
    this.btnDtcHistory = btnDtcHistory;
    this.btnRewardedAd = btnRewardedAd;
    this.llContainer = llContainer;
    this.rvDtcInfo = rvDtcInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListDtcBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListDtcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; when attachToParent is true the view is added
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_list_dtc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListDtcBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in a fixed order: the three buttons, then the container, then the list. id is
    // updated before each one, so a break leaves it pointing at the first view that could not be
    // found.
    missingId: {
      id = R.id.btn_dtc;
      AppCompatButton btnDtc = ViewBindings.findChildViewById(rootView, id);
      if (btnDtc == null) {
        break missingId;
      }

      id = R.id.btn_dtc_history;
      AppCompatButton btnDtcHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnDtcHistory == null) {
        break missingId;
      }

      id = R.id.btn_rewarded_ad;
      AppCompatButton btnRewardedAd = ViewBindings.findChildViewById(rootView, id);
      if (btnRewardedAd == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.rv_dtc_info;
      RecyclerView rvDtcInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvDtcInfo == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout, otherwise a ClassCastException follows
      // even after all five children were found.
      return new ActivityListDtcBinding((RelativeLayout) rootView, btnDtc, btnDtcHistory,
          btnRewardedAd, llContainer, rvDtcInfo);
    }
    // getResourceName turns the numeric id into its full name, in the package:id/entry form, so
    // the message names the missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
