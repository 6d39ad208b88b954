/*
 * Binds the readiness tests screen's layout to its ConstraintLayout root and four required views:
 * an ad container, a loading indicator, a list and an error text. inflate inflates the layout and
 * calls bind. bind finds every view by id under the root and throws, naming the first one missing.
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

public final class ActivityReadinessTestsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final LinearProgressIndicator lpiLoading;

  @NonNull
  public final RecyclerView rvInfo;

  @NonNull
  public final TextView tvTestsError;

  private ActivityReadinessTestsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull LinearProgressIndicator lpiLoading,
      @NonNull RecyclerView rvInfo, @NonNull TextView tvTestsError) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.lpiLoading = lpiLoading;
    this.rvInfo = rvInfo;
    this.tvTestsError = tvTestsError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReadinessTestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReadinessTestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the call returns the layout's root. It is attached afterwards only if
    // asked, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_readiness_tests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReadinessTestsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups are limited to this root, so ids that other layouts share, such as ad_container and
    // lpi_loading, resolve only within this screen.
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

      id = R.id.rv_info;
      RecyclerView rvInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvInfo == null) {
        break missingId;
      }

      id = R.id.tv_tests_error;
      TextView tvTestsError = ViewBindings.findChildViewById(rootView, id);
      if (tvTestsError == null) {
        break missingId;
      }

      // All four views exist at this point; the root must be a ConstraintLayout or the cast throws
      // ClassCastException.
      return new ActivityReadinessTestsBinding((ConstraintLayout) rootView, adContainer,
          lpiLoading, rvInfo, tvTestsError);
    }
    // For example, if rv_info is absent, ad_container and lpi_loading pass, id is R.id.rv_info,
    // and the message ends with its full resource name. tv_tests_error is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
