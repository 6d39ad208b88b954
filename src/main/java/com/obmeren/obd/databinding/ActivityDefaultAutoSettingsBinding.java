/*
 * Holds typed references to the views of the activity_default_auto_settings layout: its
 * RelativeLayout root, a FrameLayout, a LinearProgressIndicator and a RecyclerView. Both inflate
 * overloads end in bind, which looks the children up by id in a fixed order and builds the holder
 * only if all three are found.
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

public final class ActivityDefaultAutoSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final LinearProgressIndicator lpiLoading;

  @NonNull
  public final RecyclerView rvAutoProfile;

  private ActivityDefaultAutoSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull LinearProgressIndicator lpiLoading,
      @NonNull RecyclerView rvAutoProfile) {
    this.rootView = rootView;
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
  public static ActivityDefaultAutoSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDefaultAutoSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for that
    // parent, while attaching is left to the next step so root stays the layout's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.activity_default_auto_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDefaultAutoSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still naming that view; the code after
    // the block is reached only through a break, because the block ends in a return.
    missingId: {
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

      // Casting assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityDefaultAutoSettingsBinding((RelativeLayout) rootView, flContainer,
          lpiLoading, rvAutoProfile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
