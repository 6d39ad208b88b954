/*
 * Exposes the views of the activity_freeze_frame layout: a RelativeLayout root holding a
 * LinearProgressIndicator, a RecyclerView and a TextView. Inflation routes the new root through
 * bind, which checks the three ids in order and throws naming the first one not found.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.obmeren.obd.R;

public final class ActivityFreezeFrameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearProgressIndicator lpiLoading;

  @NonNull
  public final RecyclerView rvInfo;

  @NonNull
  public final TextView tvNoFreezeData;

  /**
   * The private constructor only stores references; the checks happen in bind before it is called.
   */
  private ActivityFreezeFrameBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearProgressIndicator lpiLoading, @NonNull RecyclerView rvInfo,
      @NonNull TextView tvNoFreezeData) {
    this.rootView = rootView;
    this.lpiLoading = lpiLoading;
    this.rvInfo = rvInfo;
    this.tvNoFreezeData = tvNoFreezeData;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFreezeFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFreezeFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when a parent is given; the parent only supplies layout
    // params, and attaching happens in the following step when requested.
    View root = inflater.inflate(R.layout.activity_freeze_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFreezeFrameBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookup order is lpi_loading, rv_info, tv_no_freeze_data; a break leaves id set to the one
    // that came back null.
    missingId: {
      id = R.id.lpi_loading;
      LinearProgressIndicator lpiLoading = ViewBindings.findChildViewById(rootView, id);
      if (lpiLoading == null) {
        break missingId;
      }

      id = R.id.rv_info;
      RecyclerView rvInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvInfo == null) {
        break missingId;
      }

      id = R.id.tv_no_freeze_data;
      TextView tvNoFreezeData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoFreezeData == null) {
        break missingId;
      }

      return new ActivityFreezeFrameBinding((RelativeLayout) rootView, lpiLoading, rvInfo,
          tvNoFreezeData);
    }
    // Reached only through a break, so id always names a view that was absent under rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
