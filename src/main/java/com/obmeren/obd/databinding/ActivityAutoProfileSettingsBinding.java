/*
 * Wraps an inflated activity_auto_profile_settings layout. It holds its RelativeLayout root and
 * four required children: two FrameLayout containers, a progress indicator and a RecyclerView.
 * inflate creates the tree and hands it to bind, which resolves every child by id or throws. A
 * built binding therefore never holds a null field.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.obmeren.obd.R;

public final class ActivityAutoProfileSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final LinearProgressIndicator lpiLoading;

  @NonNull
  public final RecyclerView rvAutoProfile;

  private ActivityAutoProfileSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull FrameLayout flContainer,
      @NonNull LinearProgressIndicator lpiLoading, @NonNull RecyclerView rvAutoProfile) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.flContainer = flContainer;
    this.lpiLoading = lpiLoading;
    this.rvAutoProfile = rvAutoProfile;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoProfileSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoProfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the returned root is the inflated layout. Attaching happens
    // manually only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_auto_profile_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoProfileSettingsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so a break carries it to the exception.
    // For example, if ad_container is found but fl_container is not, the message names
    // fl_container, and lpi_loading and rv_auto_profile are never looked up.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.lpi_loading;
      LinearProgressIndicator lpiLoading = ViewBindings.findChildViewById(rootView, id);
      if (lpiLoading == null) {
        break missingId;
      }

      id = R.id.rv_auto_profile;
      RecyclerView rvAutoProfile = ViewBindings.findChildViewById(rootView, id);
      if (rvAutoProfile == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast fails.
      return new ActivityAutoProfileSettingsBinding((RelativeLayout) rootView, adContainer,
          flContainer, lpiLoading, rvAutoProfile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
