/*
 * Binds the activity_full_commands layout, whose ConstraintLayout root holds a FrameLayout, a
 * LinearProgressIndicator and a FragmentContainerView, into final typed fields. The inflate
 * overloads create the view tree and delegate to bind, the one place where ids are resolved; bind
 * also serves roots inflated elsewhere.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.obmeren.obd.R;

public final class ActivityFullCommandsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final LinearProgressIndicator lpiLoading;

  @NonNull
  public final FragmentContainerView navHostFragment;

  private ActivityFullCommandsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull LinearProgressIndicator lpiLoading,
      @NonNull FragmentContainerView navHostFragment) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.lpiLoading = lpiLoading;
    this.navHostFragment = navHostFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullCommandsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullCommandsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned root is the layout's own root because attachToRoot is false; with a non-null
    // parent the inflater still uses it to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_full_commands, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullCommandsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With three lookups, the break reports the earliest missing id: if only nav_host_fragment is
    // absent, ad_container and lpi_loading are bound first and id is left at nav_host_fragment.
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

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      // Reaching this return means all three children were found; the root cast requires a
      // ConstraintLayout root.
      return new ActivityFullCommandsBinding((ConstraintLayout) rootView, adContainer, lpiLoading,
          navHostFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
