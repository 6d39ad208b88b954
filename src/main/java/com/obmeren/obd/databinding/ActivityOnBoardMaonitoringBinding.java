/*
 * Binds the on-board monitoring screen's layout to its ConstraintLayout root and four required
 * views. inflate creates the view tree and passes its root to bind. bind looks up each view by id
 * and either returns a complete binding or throws, naming the first view it could not find.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.obmeren.obd.R;

public final class ActivityOnBoardMaonitoringBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final LinearProgressIndicator lpiLoading;

  @NonNull
  public final RecyclerView rvOnBoardMonitoringTest;

  @NonNull
  public final TextView tvMessage;

  private ActivityOnBoardMaonitoringBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull LinearProgressIndicator lpiLoading,
      @NonNull RecyclerView rvOnBoardMonitoringTest, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.lpiLoading = lpiLoading;
    this.rvOnBoardMonitoringTest = rvOnBoardMonitoringTest;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnBoardMaonitoringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnBoardMaonitoringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so parent only supplies layout params, then attaches by
    // addView; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_on_board_maonitoring, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnBoardMaonitoringBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in field order: ad_container, lpi_loading, rv_on_board_monitoring_test,
    // tv_message. When several are missing, the message names the earliest of these.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.lpi_loading;
      LinearProgressIndicator lpiLoading = ViewBindings.findChildViewById(rootView, id);
      if (lpiLoading == null) {
        break missingId;
      }

      id = R.id.rv_on_board_monitoring_test;
      RecyclerView rvOnBoardMonitoringTest = ViewBindings.findChildViewById(rootView, id);
      if (rvOnBoardMonitoringTest == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // All four lookups succeeded here. The cast requires the root to be a ConstraintLayout;
      // otherwise a ClassCastException is thrown instead of the missing-view error.
      return new ActivityOnBoardMaonitoringBinding((ConstraintLayout) rootView, adContainer,
          lpiLoading, rvOnBoardMonitoringTest, tvMessage);
    }
    // For example, with only tv_message absent, id still holds R.id.tv_message and the message
    // ends with its resource name of the form package:id/tv_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
